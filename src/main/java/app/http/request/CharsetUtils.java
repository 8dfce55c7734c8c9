/*
 * Pulls the charset parameter out of a Content-Type header and returns a default when none is
 * found; StringResponseParser uses it to decode response bytes.
 */
package app.http.request;

import java.util.Map;

public class CharsetUtils {

    public static String getCharset(Map<String, String> headers, String defaultCharset) {
        // The key lookup is exact, so a header stored as "content-type" is not found and the
        // default is returned.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Starts at index 1 because index 0 is the media type; "text/html; charset=GBK" splits
            // into "text/html" and "charset=GBK" and yields "GBK".
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return defaultCharset;
    }
}
