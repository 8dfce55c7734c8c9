/*
 * Adds to LoginView the QR callbacks, the start and end of an e-mail login, plain messages and the
 * verification-code results. setVerificationCodeButton takes both the button's enabled state and a
 * countdown time.
 */
package app.account.view;

/**
 * The overseas login screen (QR code or e-mail and code), as SmsLoginPresenter drives it.
 */
public interface SmsLoginView extends LoginView {
    void showLoading();

    void onQrCodeError(String code);

    void showQrCode(int type, String qrCodeInfo);

    void onLoginPollResult(String code);

    void onLoginStart();

    void onLoginEnd();

    void showMessage(String msg);

    void onGetVerificationCodeSuccess();

    void onGetVerificationCodeFailure(String code);

    void setVerificationCodeButton(boolean enabled, int countdownTime);
}
