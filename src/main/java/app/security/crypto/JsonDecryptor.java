/*
 * A verifier for JSON envelopes; isEncrypted decides whether SecurityHelper decrypts the field
 * first.
 */
package app.security.crypto;

import app.http.request.Marker;

import org.json.JSONObject;

public interface JsonDecryptor extends ResponseVerifier {

	boolean isEncrypted();

	byte[] decryptJsonData(JSONObject json, Marker request, byte[] data, VerificationResult vr);
}
