package app.crypto;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Text and byte conversion contract; decryptText and decrypt report JCA and I/O failures as checked
 * exceptions.
 */
public interface Crypto {

  String encryptText(byte[] source);

  byte[] decryptText(String text) throws IOException, InvalidKeyException,
      NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

  byte[] decrypt(byte[] cipher) throws IOException, InvalidKeyException,
      NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

  /**
   * Pluggable bytes-to-text step.
   */
  interface Decoder {
    String decode(byte[] source);
  }
}
