/*
 * Holds one HTTP call's method, URL, body, headers, callback and parser. RequestBuilder in the
 * same package fills the package-private fields, and RequestExecutor reads them through the
 * getters.
 */
package app.request;

import app.http.request.Callback2;
import app.http.request.RequestOptions;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

public class Request2 {

    String method = "GET";
    String url;
    JSONObject jsonBody;
    Map<String, Object> formParams;
    RequestOptions headers = new RequestOptions();
    Callback2 callback;
    boolean shouldCache = true;
    /**
     * Read through isCanceled both on the worker thread and inside runnables posted to the main
     * thread, so volatile makes a change visible on either.
     */
    private volatile boolean canceled = false;
    ResponseParser parser = new DefaultResponseParser();

    Request2() {
    }

    /**
     * jsonBody takes precedence, and formParams are used only when it is null. Returns UTF-8 JSON
     * bytes, or null when neither is set.
     */
    public byte[] getBodyBytes() {
        JSONObject payload = jsonBody;
        if (jsonBody == null && formParams != null) {
            payload = new JSONObject(formParams);
        }
        if (payload != null) {
            return payload.toString().getBytes(Charset.forName("UTF-8"));
        }
        return null;
    }

    public Callback2 getCallback() {
        return callback;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public ResponseParser getParser() {
        return parser;
    }

    public String getMethod() {
        return method;
    }

    public RequestOptions getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder extends RequestBuilder {
        @Override
        protected Request2 createRequest() {
            return new Request2();
        }
    }
}
