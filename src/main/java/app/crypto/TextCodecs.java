package app.crypto;

public class TextCodecs {

    static final Crypto.Decoder defaultDecoder = new Utf8Decoder();

    static String decode(byte[] data, Crypto.Decoder decoder) {
        // A null decoder falls back to defaultDecoder.
        decoder = decoder == null ? defaultDecoder : decoder;
        return decoder.decode(data);
    }

    private static class Utf8Decoder implements Crypto.Decoder {

        @Override
        public String decode(byte[] source) {
            // The charset is whatever f.b0.c_2.a supplies.
            return new String(source, f.b0.c_2.a);
        }
    }
}
