package app.crypto;

public class SimplePair implements Pair2 {

  private final String second;
  private final String first;

  /**
   * Credentials are given as the app id, then the app secret.
   */
  public SimplePair(String first,String second) {
    this.second = second;
    this.first = first;
  }

  @Override
  public String getSecond() {
    return second;
  }

  @Override
  public String getFirst() {
    return first;
  }

}
