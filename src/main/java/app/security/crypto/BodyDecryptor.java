/*
 * A verifier handed the raw response body; SecurityHelper returns any non-null result as is.
 */
package app.security.crypto;

import app.http.request.Marker;

public interface BodyDecryptor extends ResponseVerifier {

	byte[] decryptBody(Marker request, byte[] body, VerificationResult vr);
}
