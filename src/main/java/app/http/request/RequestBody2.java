/*
 * A pluggable body that reports its content type and encodes the request's params into bytes.
 */
package app.http.request;

import java.util.Map;

public interface RequestBody2 {

    String getContentType();

    byte[] encode(Request2 request, Map<String, Object> params);

}
