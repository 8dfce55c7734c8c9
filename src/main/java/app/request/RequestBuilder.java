/*
 * Fluent builder that writes straight into one Request2, created up front by the subclass's
 * createRequest. build checks the URL and hands back that same object.
 */
package app.request;

import android.text.TextUtils;

import app.http.request.Callback2;
import app.http.request.RequestOptions;

import org.json.JSONObject;

public abstract class RequestBuilder {

    protected Request2 request;

    /**
     * createRequest runs during this constructor, before any subclass field initializers, so an
     * override must not rely on its own fields.
     */
    public RequestBuilder() {
        request = createRequest();
    }

    public RequestBuilder setMethod(String method) {
        request.method = method;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        request.url = url;
        return this;
    }

    public RequestBuilder setBody(JSONObject body) {
        request.jsonBody = body;
        return this;
    }


    public RequestBuilder setHeaders(RequestOptions headers) {
        request.headers = headers;
        return this;
    }

    public RequestBuilder setCallback(Callback2 callback) {
        request.callback = callback;
        return this;
    }

    public RequestBuilder setShouldCache(boolean shouldCache) {
        request.shouldCache = shouldCache;
        return this;
    }

    public RequestBuilder setParser(ResponseParser parser) {
        request.parser = parser;
        return this;
    }


    protected abstract Request2 createRequest();

    /**
     * Throws IllegalArgumentException for a null or empty URL. Setters called after build still
     * change the returned request, since no copy is made.
     */
    public final Request2 build() {
        if (TextUtils.isEmpty(request.url)) {
            throw new IllegalArgumentException("url must be not empty.");
        }
        return request;
    }
}
