/*
 * Encrypts and decrypts byte arrays with AES, using key and IV material given as strings, and adds
 * Base64 text variants on top. Every public method goes through crypt, which builds a new Cipher
 * on each call, so calls share no cipher state. Any failure is logged and becomes a null result.
 */
package app.crypto

import android.util.Base64
import app.util.LogUtils
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher(private val caller: String, private val secretKey: String, private val iv: String, private val transformation: String, private val decoder: Crypto.Decoder? = null) :
    Crypto {

    constructor(tag: String, secretKey: String, iv: String) : this(
        tag,
        secretKey,
        iv,
        "AES/CBC/PKCS5Padding"
    )

    /**
     * Returns null for null input and on any exception. The key and IV are the UTF-8 bytes of
     * their strings, so their byte lengths must suit AES: 16, 24 or 32 for the key and 16 for a
     * CBC IV. The error log names the caller and the direction flag, and passes the input through
     * TextCodecs.decode with the optional decoder.
     */
    private fun crypt(data: ByteArray?, encrypt: Boolean): ByteArray? {
        if (data != null) {
            try {
                val secretKeySpec = SecretKeySpec(secretKey.toByteArray(Charsets.UTF_8), "AES")
                val cipher = Cipher.getInstance(this.transformation)
                cipher.init(
                    if (encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE,
                    secretKeySpec,
                    IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
                )
                return cipher.doFinal(data)
            } catch (e: Exception) {
                LogUtils.errorWithThrowable(
                    "CommonSecurity",
                    e,
                    "$caller $encrypt ${TextCodecs.decode(data, decoder)} execute occur error!"
                )
            }
        }
        return null
    }

    override fun decrypt(data: ByteArray?): ByteArray? {
        return crypt(data, false)
    }

    fun encrypt(data: ByteArray?): ByteArray? {
        return crypt(data, true)
    }

    override fun decryptText(text: String?): ByteArray? {
        if (text != null) {
            return crypt(Base64.decode(text, Base64.NO_WRAP), false)
        }
        return null
    }

    override fun encryptText(data: ByteArray?): String? {
        val crypt: ByteArray? = encrypt(data)
        if (crypt != null) {
            return String(
                Base64.encode(crypt, Base64.NO_WRAP),
                Charsets.UTF_8
            )
        }
        return null
    }

}
