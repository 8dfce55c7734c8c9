/*
 * A common SignatureVerifier subtype that BodyDecryptor and JsonDecryptor both extend.
 */
package app.security.crypto;

import app.crypto.SignatureVerifier;

public interface ResponseVerifier extends SignatureVerifier {
}
