/*
 * Encrypts and decrypts with an RSA key by splitting the data into blocks the cipher can take and
 * joining the per-block results. Instances come only from Builder. Builder takes either a ready
 * Key with its bit size, or a Base64 key string parsed as an X.509 public key or a PKCS#8 private
 * key. Block sizes are derived from the key size, and the text methods wrap the byte methods with
 * NO_WRAP Base64.
 */
package app.crypto

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.Key
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA加密解密辅助类
 */
class RsaCipher private constructor(private val key: Key, private val transformation: String, keySize: Int, private val decryptBlockSize: Int = keySize / 8, private val encryptBlockSize: Int = decryptBlockSize - 11) :
    Crypto {

    override fun decrypt(data: ByteArray?): ByteArray? {
        if (data != null) {
            val cipher: Cipher = Cipher.getInstance(transformation).apply {
                init(Cipher.DECRYPT_MODE, this@RsaCipher.key)
            }
            return doChunked(cipher, data, decryptBlockSize)
        }
        return null
    }

    /**
     * 加密
     */
    fun encrypt(data: ByteArray?): ByteArray? {
        if (data != null) {
            val cipher: Cipher = Cipher.getInstance(transformation).apply {
                init(Cipher.ENCRYPT_MODE, key)
            }
            return doChunked(cipher, data, encryptBlockSize)
        }
        return null
    }

    override fun decryptText(text: String?): ByteArray? {
        if (text != null) {
            return this@RsaCipher.decrypt(Base64.decode(text, Base64.NO_WRAP, ))
        }
        return null
    }

    override fun encryptText(data: ByteArray?): String? {
        val result: ByteArray? = encrypt(data)
        if (result != null) {
            return String(Base64.encode(result, Base64.NO_WRAP), Charsets.UTF_8)
        }
        return null
    }

    /**
     * Calls doFinal once for each chunk of at most step bytes, so each RSA operation stays within
     * its size limit. For a 1024-bit key, decrypt passes 128 and encrypt passes 117, which is 128
     * minus the 11-byte PKCS#1 padding overhead. Example: 300 bytes with step 117 give blockCount
     * 3 and chunks at offsets 0, 117 and 234, with lengths 117, 117 and 66.
     */
    private fun doChunked(cipher: Cipher, data: ByteArray, step: Int): ByteArray {
        val inputLength = data.size
        val output: ByteArray
        if (data.size <= step) {
            output = cipher.doFinal(data)
        } else {
            val blockCount = if (inputLength % step != 0) {
                inputLength / step + 1
            } else {
                inputLength / step
            }
            // blockCount times step only sets the buffer's initial capacity; ciphertext blocks can
            // be larger than step, and the stream grows as needed.
            val byteArrayOutputStream = ByteArrayOutputStream(blockCount * step)
            for (i in 0 until inputLength step step) {
                var chunkLength = inputLength - i
                if (chunkLength > step) {
                    chunkLength = step
                }
                byteArrayOutputStream.write(cipher.doFinal(data, i, chunkLength))
            }
            byteArrayOutputStream.close()
            output = byteArrayOutputStream.toByteArray()
        }
        return output
    }

    class Builder {

        private var transformation: String = "RSA/NONE/PKCS1Padding"
        private var key: Key? = null
        private var keySize = 1024

        fun setTransformation(cipherTransformation: String): Builder {
            transformation = cipherTransformation
            return this
        }

        fun setKey(key: Key, keySize: Int): Builder {
            this.key = key
            this.keySize = keySize
            return this
        }

        /**
         * Sets keySize to 1024 whatever the key's real length is; parseKey takes the size
         * explicitly, and that size drives both block sizes.
         */
        fun setKeyString(keyString: String, isPublicKey: Boolean): Builder {
            return parseKey(keyString, 1024, isPublicKey)
        }

        fun parseKey(keyString: String, keySize: Int, isPublicKey: Boolean): Builder {
            val keyBytes = Base64.decode(keyString.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            val key = KeyFactory.getInstance("RSA").run {
                if (isPublicKey) {
                    generatePublic(X509EncodedKeySpec(keyBytes))
                } else {
                    generatePrivate(PKCS8EncodedKeySpec(keyBytes))
                }
            }
            return setKey(key, keySize)
        }

        /**
         * Throws IllegalArgumentException if neither setKey nor a key-parsing method has run.
         */
        fun build(): RsaCipher {
            if (key == null) {
                throw IllegalArgumentException("Key 不能为空！")
            }
            return RsaCipher(requireNotNull(key), transformation, keySize)
        }
    }

}
