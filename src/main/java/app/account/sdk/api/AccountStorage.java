/*
 * Builds endpoint URLs by joining strings with no slash handling. url("qrcode") gives the domain,
 * then "/account/", then "qrcode".
 */
package app.account.sdk.api;

/**
 * Where the mainland account server keeps its endpoints: under the domain, in /account/.
 */
public class AccountStorage {
    private final String baseUrl;

    public AccountStorage(String domain) {
        this(domain, "/account/");
    }

    AccountStorage(String domain, String path) {
        baseUrl = domain + path;
    }

    String url(String endpoint) {
        return baseUrl + endpoint;
    }
}
