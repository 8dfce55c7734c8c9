/*
 * Turns a response body and its headers into a callback result.
 */
package app.request;

import java.util.Map;

public interface ResponseParser<T> {

    T parse(Request2 request, byte[] rawData, Map<String, String> header, Class<?> clazz);
}
