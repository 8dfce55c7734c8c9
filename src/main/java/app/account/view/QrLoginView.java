/*
 * Adds loading, QR display, failure and poll-result callbacks to the success and image callbacks
 * of LoginView.
 */
package app.account.view;

/**
 * The mainland QR login screen, as QrLoginPresenter drives it.
 */
public interface QrLoginView extends LoginView {
    void showLoading();

    void onQrCodeReady(int type, String qrCodeInfo);

    void onLoginFailed(String code);

    void onLoginPollResult(String code);
}
