/*
 * Builds Base64 strings from an app id, an app secret and a millisecond timestamp, mixing in
 * output from RandomStrings.generate. The timestamp, Random and StringBuilder are fixed at
 * construction and shared by all three encoding methods. So every value from one instance carries
 * the same timestamp.
 */
package app.security.crypto

import android.util.Base64
import app.crypto.PayloadCodec
import app.util.RandomStrings
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Random

/**
 * 基于 appId、appSecret 和时间戳生成带随机前缀的 Base64 编码参数
 */
class TokenSigner(private val appId: String, private val appSecret: String) {

    private val timestamp: Long
    private val random: Random
    private val builder: StringBuilder

    init {
        timestamp = System.currentTimeMillis()
        random = Random()
        builder = StringBuilder()
    }

    fun getAppId(): String {
        return appId
    }

    fun getAppSecret(): String {
        return appSecret
    }

    /**
     * The generated part goes before appId, so the result can differ on each call while appId
     * stays the same.
     */
    fun encodeNonce(): String {
        return try {
            Base64.encodeToString(
                ("${RandomStrings.generate(builder, random, 4, -1)}${appId}").toByteArray(
                    Charset.forName("UTF-8")
                ), Base64.NO_WRAP
            )
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Joins appId, appSecret and timestamp with no separators and encodes the result with
     * PayloadCodec. It then places that between two RandomStrings.generate outputs and
     * Base64-encodes the UTF-8 bytes without line breaks.
     */
    fun buildSignature(): String {
        return try {
            val stringBuilder = StringBuilder()
            stringBuilder.append(appId)
            stringBuilder.append(appSecret)
            stringBuilder.append(timestamp)
            val encode = PayloadCodec.encode(stringBuilder.toString().toByteArray())
            // Clears the local builder so it can hold the wrapped form; the builder field passed
            // to RandomStrings is a separate object.
            stringBuilder.setLength(0)
            stringBuilder.append(RandomStrings.generate(builder, random, 4, -1))
                .append(encode)
                .append(RandomStrings.generate(builder, random, 3, -1))
            Base64.encodeToString(
                stringBuilder.toString().toByteArray(Charset.forName("UTF-8")),
                Base64.NO_WRAP
            )
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
        }
    }

    fun encodeTimestamp(): String {
        return try {
            Base64.encodeToString(
                ("${RandomStrings.generate(builder, random, 6, 2)}${timestamp}").toByteArray(
                    Charset.forName("UTF-8")
                ), Base64.NO_WRAP
            )
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
        }
    }
}
