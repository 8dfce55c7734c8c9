package app.account.core.request;

/** The answer to a verification code request. */
oneway interface VerificationCodeCallback {
    void onCodeSent();

    void onCodeError(String code);
}
