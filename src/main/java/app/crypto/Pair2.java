package app.crypto;

/**
 * Two strings; SimplePair holds the payload as first and the signature as second.
 */
public interface Pair2 {

  String getSecond();

  String getFirst();
}
