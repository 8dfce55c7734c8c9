/*
 * Holds a response body and its headers, both as a case-insensitive map and as an ordered list.
 * Each public constructor builds the missing form from the one it is given. It then delegates to
 * the private constructor, which stores the list as a read-only view.
 */
package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetResponse {

    public final byte[] body;

    /**
     * Case-insensitive when built from a list; a map passed to a constructor is stored as given.
     */
    public final Map<String, String> headers;

    /**
     * Keeps header order and duplicates; null when no headers were given.
     */
    public final List<Header> headerList;


    @Deprecated
    public NetResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTime) {
        // The list is derived from the map, so it can hold only one value per key.
        this(statusCode, data, headers, toHeaderList(headers), notModified, networkTime);
    }

    /** Converts a list of headers to a case-insensitive Map<String, String>. */
    private static Map<String, String> toMap(List<Header> headers) {
        if (headers == null) {
            return null;
        } else if (headers.isEmpty()) {
            // Null input stays null, and an empty list gives an immutable empty map.
            return Collections.emptyMap();
        } else {
            // A repeated name keeps only its last value: "Set-Cookie: a" then "set-cookie: b"
            // leaves one entry, keyed "Set-Cookie" with value "b".
            Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Header header : headers) {
                result.put(header.getName(), header.getValue());
            }
            return result;
        }
    }

    public NetResponse(int statusCode, byte[] data, boolean notModified,
    long networkTimeMs, List<Header> headers) {
        this(statusCode, data, toMap(headers), headers, notModified, networkTimeMs);
    }

    @Deprecated
    public NetResponse(byte[] data, Map<String, String> headers) {
        // Uses status 200, not-modified false and network time 0.
        this(200, data, headers, false, 0);
    }

    private NetResponse(int statusCode, byte[] data, Map<String, String> headers,
             List<Header> responseHeaders, boolean notModified, long networkTimeMs) {
        this.body = data;

        this.headers = headers;

        if (responseHeaders == null) {
            this.headerList = null;
        } else {
            // The wrapper is a view, so later changes to the caller's list still show through it.
            this.headerList = Collections.unmodifiableList(responseHeaders);
        }
    }

    /**
     * Creates a list of Headers from Map<String, String>.
     * @param headers The Headers to convert.
     */
    private static List<Header> toHeaderList(Map<String, String> headers) {
        if (headers == null) {
            return null;
        } else if (headers.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<Header> result = new ArrayList<Header>(headers.size());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                result.add(new Header(entry.getKey(), entry.getValue()));
            }
            return result;
        }
    }
}
