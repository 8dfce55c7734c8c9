package app.http.request;

/**
 * The contract for a backend that runs and cancels requests; DefaultRequestManager delegates to
 * one.
 */
public interface RequestManager {

    void setOptions(RequestOptions options);

    void execute(Request2 request);

    /**
     * 取消请求任务
     */
    void cancel(Request2.RequestFilter filter);

}
