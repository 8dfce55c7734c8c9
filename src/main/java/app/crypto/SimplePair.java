package app.crypto;

public class SimplePair implements Pair2 {

  private final String signature;
  private final String payload;

  /**
   * Payload comes first here, which matches getFirst; getSecond returns the signature.
   */
  public SimplePair(String payload,String signature) {
    this.signature = signature;
    this.payload = payload;
  }

  @Override
  public String getSecond() {
    return signature;
  }

  @Override
  public String getFirst() {
    return payload;
  }

}
