/*
 * Per-request settings: two timeouts that both start at 8000, and a header map that is created on
 * the first write. DefaultRequestManager and RequestBuilder change the map directly, so an
 * instance shared between requests collects headers from each of them.
 */
package app.http.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestOptions {

    private int connectTimeout = 8000;
    private int readTimeout = 8000;

    /**
     * 请求头
     */
    Map<String, String> headers;

    /**
     * A fresh map on every call, so default instances never share a header map.
     */
    private static Map<String, String> defaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Charset", "UTF-8");
        return headers;
    }

    public static RequestOptions createDefault() {
        RequestOptions options = new RequestOptions();
        options.putHeaders(defaultHeaders());
        return options;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * A read-only view, and an empty map while no header has been written.
     */
    public Map<String, String> getHeaders() {
        if (headers == null)
            return Collections.emptyMap();
        return Collections.unmodifiableMap(headers);
    }


    public RequestOptions setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RequestOptions setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * 新增设置，如果存在替换
     */
    public void putHeader(String key, String value) {
        // Same effect as addHeader, but without chaining.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    /**
     * 新增设置，如果存在替换
     */
    public RequestOptions addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    /**
     * 新增设置，如果存在替换
     */
    public RequestOptions putHeaders(Map<String, String> headers) {
        // Incoming entries replace existing keys; a null argument makes HashMap.putAll throw
        // NullPointerException.
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.putAll(headers);
        return this;
    }

    public void setRetryCount(int count) {

    }

}
