/*
 * Checks the request crypto pieces against the JDK and against each other. RSA text sealed with a
 * public key must open with the private key. AES output must match a plain javax.crypto CBC
 * cipher, and a response's encrypted data field must be opened in place. A per-request status must
 * keep the cipher config's ciphers, a non-Base64 signature must fail verification, and the token
 * signer's three headers must keep fixed shapes. Only the fourth test touches shared state, the
 * global crypto config, and it restores that config in finally.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import app.http.request.RequestConfig;
import app.security.SecurityManager;
import app.security.crypto.CipherConfig;
import app.security.crypto.ResponseFormat;
import app.security.crypto.SecurityConfig;
import app.security.crypto.SecurityHelper;
import app.security.crypto.StatusInfo;
import app.security.crypto.TokenSigner;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The request ciphers (RSA, AES) and the signing headers D-A-F, D-S-F, D-TS-F. */
@RunWith(RobolectricTestRunner.class)
public class RequestCipherTest {

  @Test
  public void publicKeyTextIsReadBackWithPrivateKeyAcrossBlocks() throws Exception {
    // A fresh 1024-bit pair on every run, so nothing depends on a fixed key.
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    KeyPair pair = generator.generateKeyPair();
    // The boolean is true for the public key's encoded form and false for the private key's, as
    // the two builders here use it.
    RsaCipher publicCipher = new RsaCipher.Builder()
        .setKeyString(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP), true)
        .build();
    RsaCipher privateCipher = new RsaCipher.Builder()
        .setKeyString(Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP), false)
        .build();
    // 300 bytes is more than one 128-byte block of a 1024-bit key can carry, so encryptText must
    // split the input and decryptText must join the pieces again; the round trip checks both.
    byte[] plain = new byte[300];
    for (int i = 0; i < plain.length; i++) {
      // Cycles through 'a' to 'z' (index 27 gives 'b'), so a block put back in the wrong place
      // changes the bytes and fails the comparison.
      plain[i] = (byte) ('a' + i % 26);
    }

    String sealed = publicCipher.encryptText(plain);

    assertArrayEquals(plain, privateCipher.decryptText(sealed));
  }

  @Test
  public void aesBodyIsStandardCbcInBase64AndReadsBack() throws Exception {
    // Both strings are 16 ASCII bytes, the key length AES-128 needs and the block length the CBC
    // IV needs.
    String key = "0123456789abcdef";
    String iv = "fedcba9876543210";
    // The body is 13 chars but 17 UTF-8 bytes, because each of the two CJK characters takes 3
    // bytes; 17 is not a multiple of 16, so padding pads it to 32 bytes.
    byte[] body = "{\"city\":\"深圳\"}".getBytes(StandardCharsets.UTF_8);
    // The JDK cipher is the reference that AesCipher must match byte for byte once its output is
    // Base64 without line wraps.
    Cipher reference = Cipher.getInstance("AES/CBC/PKCS5Padding");
    reference.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
        new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
    AesCipher aes = new AesCipher("test", key, iv);

    String sealed = aes.encryptText(body);

    assertEquals(Base64.encodeToString(reference.doFinal(body), Base64.NO_WRAP), sealed);
    assertArrayEquals(body, aes.decryptText(sealed));
    // decryptText takes the Base64 text and decrypt takes the raw bytes; both must give back the
    // body.
    assertArrayEquals(body, aes.decrypt(Base64.decode(sealed, Base64.NO_WRAP)));
    // A key of the wrong length gives no cipher text, so the body is sent as it is.
    assertNull(new AesCipher("test", "<aes-key>", "<aes-iv>").encryptText(body));
  }

  @Test
  public void responseDataIsDecryptedUnderTheFormatsDataKey() throws Exception {
    AesCipher aes = new AesCipher("test", "0123456789abcdef", "fedcba9876543210");
    ResponseFormat format = new ResponseFormat();
    format.dataKey = "result";
    // The encrypted JSON goes in as a string under "result", the key the format names, next to a
    // plain "code" field.
    byte[] body = new JSONObject().put("code", "0")
        .put("result", aes.encryptText("{\"a\":1}".getBytes(StandardCharsets.UTF_8)))
        .toString().getBytes(StandardCharsets.UTF_8);

    // The third CipherConfig argument is the decryptor and the fifth is the response format; the
    // whole body comes back with only the named field decrypted.
    byte[] plain = SecurityHelper.decryptResponseBody("test", null, new CipherConfig(null, 1, aes, null, format),
        body, StandardCharsets.UTF_8);

    // The "result" field is now a JSON object rather than a string, and no "data" key is added, so
    // the format's own field name is kept.
    JSONObject json = new JSONObject(new String(plain, StandardCharsets.UTF_8));
    assertEquals(1, json.getJSONObject("result").getInt("a"));
    assertFalse(json.has("data"));
  }

  @Test
  public void perRequestStatusInfoLeavesTheCipherConfigsCiphersResolved() {
    // Swapped for an empty global config so only the per-request cipher config can supply ciphers;
    // finally puts the original back for later tests.
    SecurityConfig global = SecurityManager.getInstance().settings.cryptoConfig;
    SecurityManager.getInstance().settings.cryptoConfig = new SecurityConfig.Builder().build();
    try {
      AesCipher aes = new AesCipher("test", "0123456789abcdef", "fedcba9876543210");
      // Encryption and decryption on; the cipherConfig has a decryptor only, then an encryptor only.
      RequestConfig decryptOnly = RequestConfig.Builder.newBuilder()
          .setCipherConfig(new CipherConfig(null, 1, aes, null, null)).setBodyEncryptEnabled(true).setFieldEncryptEnabled(true).build();
      RequestConfig encryptOnly = RequestConfig.Builder.newBuilder()
          .setCipherConfig(new CipherConfig(aes, 1, null, null, null)).setBodyEncryptEnabled(true).setFieldEncryptEnabled(true).build();
      // With a StatusInfo set on each request, resolveKeyProvider must still hand back the cipher
      // config's own decryptor or encryptor, the very same instance.
      ReflectionHelpers.setField(decryptOnly, "statusInfo", new StatusInfo());
      ReflectionHelpers.setField(encryptOnly, "statusInfo", new StatusInfo());

      assertSame(aes, SecurityHelper.resolveKeyProvider(decryptOnly).getDecryptor());
      assertSame(aes, SecurityHelper.resolveKeyProvider(encryptOnly).getEncryptor());
    } finally {
      SecurityManager.getInstance().settings.cryptoConfig = global;
    }
  }

  @Test
  public void signatureThatIsNotBase64FailsTheCheck() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    String publicKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);

    // "abcde" has five characters, not a valid Base64 length, so it cannot decode to a signature;
    // verify must return false rather than throw.
    assertFalse(new RsaSignatureVerifier(publicKey, "SHA256withRSA").verify("{\"a\":1}", "abcde"));
  }

  @Test
  public void signerHeadersCarryAppIdTimestampAndSm3Signature() {
    // SM3 test vector of GB/T 32905: "abc".
    assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
        PayloadCodec.encode("abc".getBytes(StandardCharsets.UTF_8)));
    // Each header is Base64 text; decode turns it back into UTF-8 text for the pattern checks.
    TokenSigner signer = new TokenSigner("app-1", "secret-1");

    String nonce = decode(signer.encodeNonce());
    String timestamp = decode(signer.encodeTimestamp());
    String signature = decode(signer.buildSignature());

    // Nonce: four random alphanumerics followed by the app id.
    assertTrue(nonce, nonce.matches("[a-zA-Z0-9]{4}app-1"));
    // Timestamp: six digits, then 13 more; substring(6) keeps only the 13.
    assertTrue(timestamp, timestamp.matches("[0-9]{6}[0-9]{13}"));
    // The signature's middle is the SM3 hex of the app id, the secret and those 13 digits, joined
    // as "app-1secret-1" plus the digits; getBytes() uses the platform charset, which gives the
    // same bytes as UTF-8 for this ASCII text.
    String digest = PayloadCodec.encode(("app-1secret-1" + timestamp.substring(6)).getBytes());
    // Four random characters before the digest and three after it.
    assertTrue(signature, signature.matches("[a-zA-Z0-9]{4}" + digest + "[a-zA-Z0-9]{3}"));
  }

  /**
   * Reverses the header encoding: Base64 without line wraps, then UTF-8.
   */
  private static String decode(String header) {
    return new String(Base64.decode(header, Base64.NO_WRAP), StandardCharsets.UTF_8);
  }
}
