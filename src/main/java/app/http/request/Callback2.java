/*
 * Receives a request's outcome: the result on success, or the exception on failure.
 */
package app.http.request;

public interface Callback2<T> {

    void onSuccess(T result);

    void onFailure(Exception exception);
}
