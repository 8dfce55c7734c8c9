package app.account.core.request;

/** The answer to a logout. */
oneway interface LogoutCallback {
    void onSuccess();

    void onError(String code);
}
