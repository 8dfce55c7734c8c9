/*
 * Holds the endpoint URLs as mutable statics that stay null until setStorage runs, so it must be
 * called before any request builds a URL. Calling it again with another storage, such as
 * OsStorage, repoints all eight URLs together. Code that copied an old value keeps the old value.
 */
package app.account.sdk.api;

/**
 * The account server's URLs, filled from the domain by setStorage. The GET URLs end in '?', and
 * callers append "key=value".
 */
public class ApiUrls {
    public static String QR_CODE_URL;
    public static String LOGIN_RESULT_URL;
    public static String USER_INFO_URL;
    public static String REFRESH_TOKEN_URL;
    public static String LOGOUT_URL;
    public static String ACCOUNT_LOGIN_URL;
    public static String VERIFICATION_CODE_URL;
    public static String reportUrl;

    public static void setStorage(AccountStorage storage) {
        QR_CODE_URL = storage.url("qrcode");
        LOGIN_RESULT_URL = storage.url("qrcode/result?");
        USER_INFO_URL = storage.url("user/info?");
        REFRESH_TOKEN_URL = storage.url("token/refresh?");
        LOGOUT_URL = storage.url("logout?");
        ACCOUNT_LOGIN_URL = storage.url("email/login");
        VERIFICATION_CODE_URL = storage.url("email/code?");
        reportUrl = storage.url("track/report");
    }
}
