/*
 * Changes only the path segment. URL joining comes unchanged from AccountStorage.
 */
package app.account.sdk.api;

/**
 * Where the overseas account server keeps its endpoints: under the domain, in /account/overseas/.
 */
public class OsStorage extends AccountStorage {

    public OsStorage(String domain) {
        super(domain, "/account/overseas/");
    }
}
