/*
 * A mutable HTTP request whose package-private fields are filled by RequestBuilder and which runs
 * through the DefaultRequestManager singleton. Its body is encoded and encrypted lazily on the
 * first getBodyBytes call and cached afterwards. Cancellation state uses its own lock, separate
 * from the monitor that guards body encoding.
 */
package app.http.request;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

import app.security.crypto.SecurityHelper;

public class Request2 {

    String url;
    Map<String, Object> params;
    /**
     * 请求方式
     */
    String method = "GET";
    Object tag;
    RequestBody2 body;
    RequestOptions options;
    /**
     * Set to null by cancel.
     */
    Callback2 callback;
    boolean callbackOnMainThread = true;
    /**
     * Read and written only under lock in isCanceled and cancel.
     */
    private boolean canceled = false;
    private final Object lock = new Object();
    /**
     * The default parser returns the response as text.
     */
    ResponseParser parser = new StringResponseParser();
    CachePolicy cachePolicy = CachePolicy.ONLY_NETWORK;
    private RequestManager requestManager;

    /**
     * Null means not yet computed, or that encoding produced nothing.
     */
    private byte[] bodyBytes;
    // 指定请求响应体解析后的数据类型
    Class<?> responseClass;
    RequestConfig config;
    /**
     * When true, a POST without an explicit body is sent as JSON built from params.
     */
    boolean autoJsonBody = true;

    /**
     * Package-private; instances come from Request2.Builder.
     */
    Request2() {

    }

    public RequestBody2 getBody() {
        return body;
    }

    public Callback2 getCallback() {
        return callback;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    /**
     * A read-only view, and an empty map when params is null.
     */
    public Map<String, Object> getParams() {
        if (params == null) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(params);
    }

    public RequestConfig getConfig() {
        return config;
    }

    public byte[] getBodyBytes() {
        // Synchronises on the request itself, so concurrent callers encode and encrypt only once.
        synchronized (this) {
            // Only a non-null result is reused; a request with no body re-checks on every call.
            if (this.bodyBytes == null) {
                RequestBody2 body = this.body;
                // The method comparison is case-sensitive, so "post" gets no automatic JSON body.
                if (body == null && "POST".equals(method) && autoJsonBody) {
                    body = new JsonRequestBody(params);
                }
                byte[] bytes = body == null ? null : body.encode(this, params);
                if (bytes != null) {
                    Charset charset = null;
                    // Only JSON bodies pass a charset to encryption; other bodies pass null.
                    if (body instanceof JsonRequestBody) {
                        charset = Charset.forName(((JsonRequestBody) body).getCharset());
                    }
                    bytes = SecurityHelper.encryptRequestBody(url, config, bytes, charset);
                }
                this.bodyBytes = bytes;
            }
            return bodyBytes;
        }
    }

    public String getContentType() {
        // With no body, the JSON content type is reported anyway.
        return body == null ? "application/json; charset=utf-8" : body.getContentType();
    }

    public boolean isCallbackOnMainThread() {
        return callbackOnMainThread;
    }

    /**
     * 是否取消
     *
     * @return true 是
     */
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    /**
     * 取消请求，{@link Request2.RequestFilter} 是为了给 {@link RequestManager#cancel(RequestFilter)} 使用的。
     */
    public void cancel() {
        // Drops the callback reference and marks the request canceled in one step under the lock.
        synchronized (lock) {
            callback = null;
            canceled = true;
        }
    }

    public ResponseParser getParser() {
        return parser;
    }

    /**
     * Requires DefaultRequestManager.init to have run, or it throws IllegalStateException.
     */
    public void execute() {
        DefaultRequestManager.getInstance().execute(this);
    }

    public String getMethod() {
        return method;
    }

    public RequestOptions getOptions() {
        return options;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Request{" +
                "mRequestMethod='" + method + '\'' +
                ", mUrl='" + url + '\'' +
                ", mTag=" + tag +
                ", mRequestCallback=" + callback +
                ", mCallbackOnMainThread=" + callbackOnMainThread +
                ", mRequestOption=" + options +
                ", mCanceled=" + canceled +
                ", mLock=" + lock +
                ", mRequestManager=" + requestManager +
                '}';
    }

    /**
     * Called by DefaultRequestManager.execute with the delegate that will run this request.
     */
    protected Request2 setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
        return this;
    }

    /**
     * The concrete builder, which supplies a plain Request2 to RequestBuilder.
     */
    public static class Builder extends RequestBuilder {
        @Override
        protected Request2 createRequest() {
            return new Request2();
        }
    }

    /**
     * 请求任务过滤器，供 {@link RequestManager#cancel(RequestFilter)} 使用
     */
    public interface RequestFilter {
        /**
         * 是否接受请求任务
         *
         * @return true 接受, false 拒绝
         */
        boolean accept(Request2 request);
    }

    /**
     * Returns null when there are no options, no header map or no such key.
     */
    public String getHeader(String key) {
        if (options == null)
            return null;
        Map<String, String> headers = options.headers;
        return headers == null ? null : headers.get(key);
    }

}
