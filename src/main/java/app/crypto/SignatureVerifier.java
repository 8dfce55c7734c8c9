/*
 * Contract for checking a text payload against a string signature.
 */
package app.crypto;

public interface SignatureVerifier {

  boolean verify(String payload, String signature);
}
