package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import app.security.crypto.TokenSigner;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request ciphers (RSA, AES) and the signing headers D-A-F, D-S-F, D-TS-F. */
@RunWith(RobolectricTestRunner.class)
public class RequestCipherTest {

  @Test
  public void publicKeyTextIsReadBackWithPrivateKeyAcrossBlocks() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    KeyPair pair = generator.generateKeyPair();
    RsaCipher publicCipher = new RsaCipher.Builder()
        .setKeyString(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP), true)
        .build();
    RsaCipher privateCipher = new RsaCipher.Builder()
        .setKeyString(Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP), false)
        .build();
    byte[] plain = new byte[300];
    for (int i = 0; i < plain.length; i++) {
      plain[i] = (byte) ('a' + i % 26);
    }

    String sealed = publicCipher.decodeText(plain);

    assertArrayEquals(plain, privateCipher.encodeText(sealed));
  }

  @Test
  public void aesBodyIsStandardCbcInBase64AndReadsBack() throws Exception {
    String key = "0123456789abcdef";
    String iv = "fedcba9876543210";
    byte[] body = "{\"city\":\"深圳\"}".getBytes(StandardCharsets.UTF_8);
    Cipher reference = Cipher.getInstance("AES/CBC/PKCS5Padding");
    reference.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
        new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
    AesCipher aes = new AesCipher("test", key, iv);

    String sealed = aes.decodeText(body);

    assertEquals(Base64.encodeToString(reference.doFinal(body), Base64.NO_WRAP), sealed);
    assertArrayEquals(body, aes.encodeText(sealed));
    assertArrayEquals(body, aes.encrypt(Base64.decode(sealed, Base64.NO_WRAP)));
    // A key of the wrong length gives no cipher text, so the body is sent as it is.
    assertNull(new AesCipher("test", "<aes-key>", "<aes-iv>").decodeText(body));
  }

  @Test
  public void signerHeadersCarryAppIdTimestampAndSm3Signature() {
    // SM3 test vector of GB/T 32905: "abc".
    assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
        PayloadCodec.encode("abc".getBytes(StandardCharsets.UTF_8)));
    TokenSigner signer = new TokenSigner("app-1", "secret-1");

    String nonce = decode(signer.encodeNonce());
    String timestamp = decode(signer.encodeTimestamp());
    String signature = decode(signer.buildSignature());

    assertTrue(nonce, nonce.matches("[a-zA-Z0-9]{4}app-1"));
    assertTrue(timestamp, timestamp.matches("[0-9]{6}[0-9]{13}"));
    String digest = PayloadCodec.encode(("app-1secret-1" + timestamp.substring(6)).getBytes());
    assertTrue(signature, signature.matches("[a-zA-Z0-9]{4}" + digest + "[a-zA-Z0-9]{3}"));
  }

  private static String decode(String header) {
    return new String(Base64.decode(header, Base64.NO_WRAP), StandardCharsets.UTF_8);
  }
}
