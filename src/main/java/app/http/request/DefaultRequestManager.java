/*
 * A process-wide proxy that forwards requests to a RequestManager installed through init, which
 * must run before execute or cancel or they throw IllegalStateException. execute first gives the
 * request options, taking the shared defaults or filling in its missing common headers. It then
 * ties the request to the delegate, logs it if enabled and hands it on. Re-initialising can cancel
 * every task still held by the previous delegate before the new one takes over.
 */
package app.http.request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtils;

public class DefaultRequestManager implements RequestManager {

    /**
     * requestManager 不可为空
     */
    private RequestManager requestManager;
    /**
     * Shared default options; their headers are merged into each executed request that has its own
     * options.
     */
    private RequestOptions options;
    /**
     * Logging needs both this flag and LogUtils.enabled to be true.
     */
    public boolean logEnabled = true;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class Holder {
        private static DefaultRequestManager instance = new DefaultRequestManager();
    }

    public static DefaultRequestManager getInstance() {
        return Holder.instance;
    }

    private DefaultRequestManager() {

    }

    /**
     * 初始化参数
     *
     * @param options        请求配置项
     * @param requestManager RequestManager的实现类
     * @param clearCache     是否需要清除 RequestManager 中的请求任务
     */
    public void init(RequestOptions options,
                     RequestManager requestManager,
                     boolean clearCache) {
        if (requestManager == null) {
            throw new IllegalArgumentException("requestManager can not be null!");
        }
        // A null argument gets the defaults, which carry only the header Charset=UTF-8.
        this.options = options == null ? RequestOptions.createDefault() : options;
        // Runs only when an earlier delegate exists; the filter accepts every request, so all of
        // its tasks are cancelled before it is replaced.
        if (clearCache && this.requestManager != null)
            this.requestManager.cancel(new Request2.RequestFilter() {
                @Override
                public boolean accept(Request2 request) {
                    return true;
                }
            });
        this.requestManager = requestManager;
        // The delegate receives the same options object this proxy keeps.
        this.requestManager.setOptions(this.options);
    }
    /**
     * Lazily falls back to defaults and stores them, so later calls reuse the same object.
     */
    private RequestOptions ensureOptions() {
        RequestOptions options = this.options;
        if (options == null) {
            options = RequestOptions.createDefault();
            this.options = options;
        }
        return options;
    }

    /**
     * Calls getBodyBytes, which encodes the body, passes it through
     * SecurityHelper.encryptRequestBody and caches it on the request. If that changes the bytes,
     * the JSON parse fails and the error text is logged in place of params.
     */
    private void logRequest(Request2 request) {
        // Stays empty for bodies that are not JsonRequestBody.
        String type = "";
        RequestBody2 body = request.getBody();
        StringBuilder stringBuilder = new StringBuilder();
        String params;
        byte[] bodyBytes = request.getBodyBytes();
        if (bodyBytes != null) {
            try {
                if (body instanceof JsonRequestBody) {
                    type = "json request";
                    params = new JSONObject(new String(bodyBytes, ((JsonRequestBody) body).getCharset()))
                            .toString(2);
                } else {
                    params = new String(bodyBytes, "UTF-8");
                }
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
                params = "get params error:" + e.getMessage();
            }
        } else {
            params = "Empty/Null params";
        }
        stringBuilder.append("\n").append(type).append(":\n")
                .append("\t").append(request.getMethod()).append("\t").append("url:")
                .append(request.getUrl()).append("\n").append("\t").append("tag:")
                .append(request.getTag()).append("\n").append("\t").append("headers:").append("\n");
        // request.getOptions() is non-null here because execute assigns options before calling
        // logRequest.
        for (Map.Entry<String, String> entry : request.getOptions().getHeaders().entrySet()) {
            stringBuilder.append("\t\t").append(entry.getKey())
                    .append("=").append(entry.getValue()).append("\n");
        }
        LogUtils.debug("HttpUtils",
                stringBuilder.append("\t")
                        .append("params:")
                        .append("\n")
                        .append(params)
                        .toString());
    }

    /**
     * 什么都不做
     */
    @Override
    public void setOptions(RequestOptions options) {
        // Options reach this proxy only through init.
        LogUtils.debug("HttpUtils", "Proxy is do nothing in here.");
    }

    @Override
    public void execute(final Request2 request) {
        checkInitialized();
        RequestOptions options = ensureOptions();
        // The request gets the shared options object itself, not a copy, so later changes to its
        // headers change the defaults for every request.
        if (request.options == null) {
            request.options = ensureOptions();
        } else {
            Map<String, String> common = options.getHeaders();
            // Request headers win. With common {Charset=UTF-8}, a request holding Charset=GBK
            // keeps GBK, and a request without Charset gains UTF-8.
            if (common.size() > 0) {
                // 只补充 request.options 中没有的公共请求头
                Map<String, String> headers = request.options.headers;
                // The request's own map is changed in place.
                if (headers != null) {
                    for (Map.Entry<String, String> entry : common.entrySet()) {
                        if (!headers.containsKey(entry.getKey())) {
                            headers.put(entry.getKey(), entry.getValue());
                        }
                    }
                } else {
                    // A fresh map, so the request does not alias the shared header map.
                    headers = new HashMap<>(common);
                    request.options.headers = headers;
                }
            }
        }
        // Must come before delegating so the request carries a reference to the manager that runs
        // it.
        request.setRequestManager(requestManager);
        if (LogUtils.enabled && logEnabled) {
            logRequest(request);
        }
        // Logging has already run, so the body bytes the delegate reads are the ones cached during
        // logging.
        requestManager.execute(request);
    }

    @Override
    public void cancel(Request2.RequestFilter filter) {
        checkInitialized();
        requestManager.cancel(filter);
    }

    private void checkInitialized() {
        if (requestManager == null) {
            throw new IllegalStateException("mIRequestManager must not be null! Call init()...");
        }
    }
}
