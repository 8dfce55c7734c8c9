/*
 * Holds an encryptor, a decryptor and a signature verifier together with an integer mode and an
 * optional response format, all fixed at construction and read back through getters.
 */
package app.security.crypto

import app.crypto.Crypto
import app.crypto.SignatureVerifier

class CipherConfig(private val encryptor: Crypto?, private val mode: Int, private val decryptor: Crypto?, private val verifier: SignatureVerifier?, private val responseFormat: ResponseFormat?) {

    /**
     * Sets mode to 1 and leaves the response format null.
     */
    constructor(encryptor: Crypto?, decryptor: Crypto?, verifier: SignatureVerifier?) : this(
        encryptor,
        1,
        decryptor,
        verifier,
        null
    )

    fun getEncryptor(): Crypto? {
        return encryptor
    }

    fun getMode(): Int {
        return mode
    }

    fun getDecryptor(): Crypto? {
        return decryptor
    }

    fun getVerifier(): SignatureVerifier? {
        return verifier
    }

    fun getResponseFormat(): ResponseFormat? {
        return responseFormat
    }
}
