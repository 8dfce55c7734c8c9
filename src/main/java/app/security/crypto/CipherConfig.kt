package app.security.crypto

import app.crypto.Crypto
import app.crypto.SignatureVerifier

class CipherConfig(private val encryptor: Crypto?, private val mode: Int, private val decryptor: Crypto?, private val transform: SignatureVerifier?, private val settings: ResponseFormat?) {

    constructor(encryptor: Crypto?, decryptor: Crypto?, transform: SignatureVerifier?) : this(
        encryptor,
        1,
        decryptor,
        transform,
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

    fun getTransform(): SignatureVerifier? {
        return transform
    }

    fun getSettings(): ResponseFormat? {
        return settings
    }
}
