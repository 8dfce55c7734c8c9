package app.crypto;

/**
 * Two strings; as credentials, the app id is first and the app secret second.
 */
public interface Pair2 {

  String getSecond();

  String getFirst();
}
