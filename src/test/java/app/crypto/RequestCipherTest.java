package app.crypto;

import static org.junit.Assert.assertArrayEquals;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request bodies are encrypted with the public key in 117-byte blocks and read back with the private key. */
@RunWith(RobolectricTestRunner.class)
public class RsaCipherTest {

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
}
