/*
 * Uses only rawData and the header; request and clazz are ignored. A charset name the runtime does
 * not support makes parse return null instead of throwing.
 */
package app.request;

import app.http.request.CharsetUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * The body as text, in the charset of the Content-Type header or UTF-8.
 */
public class DefaultResponseParser implements ResponseParser<String> {

    @Override
    public String parse(Request2 request, byte[] rawData, Map<String, String> header, Class<?> clazz) {
        try {
            return new String(rawData, CharsetUtils.getCharset(header, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
