/*
 * Decodes raw response bytes into a String using the Content-Type charset, or UTF-8 when the
 * header has none; request and targetClass are not used.
 */
package app.http.request;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringResponseParser implements ResponseParser<String> {

    @Override
    public String parse(final Request2 request, final byte[] rawData,
                        final Map<String, String> headers, final Class<?> targetClass) {
        try {
            return new String(rawData, CharsetUtils.getCharset(headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
