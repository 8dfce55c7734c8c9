package app.account.core.request;

/** The login QR code: its content, the ticket to poll with and its lifetime in seconds. */
oneway interface QrCodeCallback {
    void onQrCode(String qrcode, String code, int expiresIn);

    void onQrCodeError(String code);
}
