package app.crypto;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Text and byte conversion contract; encodeText and encrypt report JCA and I/O failures as checked
 * exceptions.
 */
public interface Crypto {

  String decodeText(byte[] source);

  byte[] encodeText(String text) throws IOException, InvalidKeyException,
      NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

  byte[] encrypt(byte[] cipher) throws IOException, InvalidKeyException,
      NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

  /**
   * Pluggable bytes-to-text step.
   */
  interface Decoder {
    String decode(byte[] source);
  }
}
