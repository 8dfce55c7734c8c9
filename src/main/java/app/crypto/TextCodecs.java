/*
 * Turns bytes into text through a Crypto.Decoder and uses UTF-8 when no decoder is given.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;

public class TextCodecs {

    static final Crypto.Decoder defaultDecoder = new Utf8Decoder();

    static String decode(byte[] data, Crypto.Decoder decoder) {
        // A null decoder falls back to the shared UTF-8 instance.
        decoder = decoder == null ? defaultDecoder : decoder;
        return decoder.decode(data);
    }

    private static class Utf8Decoder implements Crypto.Decoder {

        @Override
        public String decode(byte[] source) {
            return new String(source, StandardCharsets.UTF_8);
        }
    }
}
