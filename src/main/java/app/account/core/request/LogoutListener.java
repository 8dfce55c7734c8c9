/*
 * Passes every error code from the LogoutCallback stub unchanged to the abstract onFailure.
 */
package app.account.core.request;

/**
 * LogoutCallback with the failure under the name the logout screen uses.
 */
public abstract class LogoutListener extends LogoutCallback.Stub {

    public abstract void onFailure(String code);

    @Override
    public void onError(String code) {
        onFailure(code);
    }
}
