package app.crypto;

public class PayloadCodec {

  public static String encode(byte[] source) {
    return g.a.b.d.c_2.a(decompress(source));
  }

  private static byte[] decompress(byte[] data) {
    g.a.a.c.b decompressor = new g.a.a.c.b();
    decompressor.a(data, 0, data.length);
    // The output is sized from d() after all input is fed.
    byte[] result = new byte[decompressor.d()];
    decompressor.b(result, 0);
    return result;
  }
}
