/*
 * Checks signatures against a Base64, X.509-encoded RSA public key using a configurable JCA
 * signature algorithm. verify Base64-decodes the signature and passes the text's bytes to
 * verifyBytes, which rebuilds the key on every call.
 */
package app.crypto;

import android.util.Base64;

import app.util.LogUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaSignatureVerifier implements SignatureVerifier {

  private final String publicKey;
  private final String algorithm;

  public RsaSignatureVerifier(String publicKey, String algorithm) {
    this.publicKey = publicKey;
    this.algorithm = algorithm;
  }

  /**
   * Any failure in key decoding, algorithm lookup or verification is logged, and false is returned
   * instead of an exception.
   */
  public boolean verifyBytes(byte[] data, byte[] signature) {

    try {
      final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      final byte[] decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
      final PublicKey key =
          keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
      Signature sig;
      // The name must be one Signature.getInstance accepts, such as SHA256withRSA; an unknown name
      // ends in the catch and false.
      sig = Signature.getInstance(algorithm);
      sig.initVerify(key);
      sig.update(data);

      return sig.verify(signature);
    } catch (Exception e) {
      LogUtils.errorWithThrowable("RSASignatureVerifier", e,
          "verify(byte[],byte[]) error. data=" + new String(data) + ", signature=" + new String(signature));
    }
    return false;

  }

  @Override
  public boolean verify(String data, String signature) {
    // Data is encoded with the platform default charset; a malformed Base64 signature fails the
    // check.
    try {
      return verifyBytes(data.getBytes(), Base64.decode(signature, Base64.DEFAULT));
    } catch (IllegalArgumentException e) {
      return false;
    }
  }
}
