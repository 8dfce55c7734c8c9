/*
 * Maps onCodeSent to onSuccess, which takes no argument, and onCodeError to onError with the same
 * code. Subclasses implement only those two methods.
 */
package app.account.core.request;

/**
 * VerificationCodeCallback as the e-mail login presenter takes it.
 */
public abstract class VerificationCodeListener extends VerificationCodeCallback.Stub {

    public abstract void onSuccess();

    public abstract void onError(String code);

    @Override
    public void onCodeSent() {
        onSuccess();
    }

    @Override
    public void onCodeError(String code) {
        onError(code);
    }
}
