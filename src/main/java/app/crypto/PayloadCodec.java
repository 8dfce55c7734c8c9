package app.crypto;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

public class PayloadCodec {

  public static String encode(byte[] source) {
    return Hex.toHexString(decompress(source));
  }

  private static byte[] decompress(byte[] data) {
    SM3Digest decompressor = new SM3Digest();
    decompressor.update(data, 0, data.length);
    // The output is sized from getDigestSize() after all input is fed.
    byte[] result = new byte[decompressor.getDigestSize()];
    decompressor.doFinal(result, 0);
    return result;
  }
}
