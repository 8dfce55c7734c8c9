package app.crypto;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

public class PayloadCodec {

  public static String encode(byte[] source) {
    return Hex.toHexString(digest(source));
  }

  private static byte[] digest(byte[] data) {
    SM3Digest digest = new SM3Digest();
    digest.update(data, 0, data.length);
    // The output is sized from getDigestSize() after all input is fed.
    byte[] result = new byte[digest.getDigestSize()];
    digest.doFinal(result, 0);
    return result;
  }
}
