/*
 * A fluent builder that writes each setting straight into one Request2 created by the subclass.
 * build checks the URL, merges pending headers into the request's options and, when SecurityHelper
 * resolves a TokenSigner for the request's config, adds the D-A-F, D-S-F and D-TS-F headers. Every
 * build call returns the same request object.
 */
package app.http.request;

import android.text.TextUtils;

import java.util.Map;

import app.security.crypto.SecurityHelper;
import app.security.crypto.TokenSigner;

public abstract class RequestBuilder {

    protected Request2 request;
    /**
     * Pending headers, merged into the request's options only at build time and only when
     * non-null.
     */
    Map<String, String> headers;

    /**
     * createRequest runs inside this constructor, before the subclass's field initialisers have
     * run.
     */
    public RequestBuilder() {
        this.request = createRequest();
    }

    public RequestBuilder setCachePolicy(CachePolicy cachePolicy) {
        request.cachePolicy = cachePolicy;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        request.url = url;
        return this;
    }

    public RequestBuilder setMethod(String method) {
        request.method = method;
        return this;
    }

    public RequestBuilder setTag(Object tag) {
        request.tag = tag;
        return this;
    }

    public RequestBuilder setBody(RequestBody2 body) {
        request.body = body;
        return this;
    }

    public RequestBuilder setOptions(RequestOptions options) {
        // The object is stored by reference; build and DefaultRequestManager.execute both add
        // headers to its map.
        request.options = options;
        return this;
    }

    public RequestBuilder setCallback(Callback2 callback) {
        request.callback = callback;
        return this;
    }

    public RequestBuilder setCallbackOnMainThread(boolean callbackOnMainThread) {
        request.callbackOnMainThread = callbackOnMainThread;
        return this;
    }

    public RequestBuilder setParser(ResponseParser parser) {
        request.parser = parser;
        return this;
    }

    protected abstract Request2 createRequest();


    public final Request2 build() {
        // Both null and "" are rejected.
        if (TextUtils.isEmpty(request.url)) {
            throw new IllegalArgumentException("url must be not empty.");
        }
        if (headers != null) {
            RequestOptions options = request.options;
            if (options == null) {
                options = new RequestOptions();
                request.options = options;
            }
            // Builder headers overwrite any keys already in the options.
            options.putHeaders(headers);
        }
        TokenSigner signer = SecurityHelper.resolveCredentials(request.getConfig());
        if (signer != null) {
            RequestOptions options = request.options;
            if (options == null) {
                options = new RequestOptions();
                request.options = options;
            }
            // Each signature header is added only if it is absent, so a value the caller supplied
            // is kept. If D-S-F is preset, only D-A-F and D-TS-F are generated.
            if (request.getHeader("D-A-F") == null)
                options.addHeader("D-A-F", signer.encodeNonce());
            if (request.getHeader("D-S-F") == null)
                options.addHeader("D-S-F", signer.buildSignature());
            if (request.getHeader("D-TS-F") == null)
                options.addHeader("D-TS-F", signer.encodeTimestamp());
        }
        return request;
    }
}
