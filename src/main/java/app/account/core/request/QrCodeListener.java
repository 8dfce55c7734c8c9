/*
 * onQrCode hands its three arguments to onSuccess in the same order. The server's code therefore
 * becomes the poll ticket and expiresIn becomes the countdown. onQrCodeError goes straight to
 * onFailure.
 */
package app.account.core.request;

/**
 * QrCodeCallback as the login presenters take it: the QR content, the ticket to poll with and the
 * seconds it stays valid.
 */
public abstract class QrCodeListener extends QrCodeCallback.Stub {

    public abstract void onSuccess(String data, String ticket, int countDown);

    public abstract void onFailure(String code);

    @Override
    public void onQrCode(String qrcode, String code, int expiresIn) {
        onSuccess(qrcode, code, expiresIn);
    }

    @Override
    public void onQrCodeError(String code) {
        onFailure(code);
    }
}
