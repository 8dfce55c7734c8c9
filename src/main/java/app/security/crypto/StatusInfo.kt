/*
 * Exposes a status text accessor, a status code accessor and two argument-less cipher methods that
 * return nothing.
 */
package app.security.crypto

class StatusInfo {

    // 调用时总是抛出 NullPointerException
    fun getStatusText(): String? {
        throw NullPointerException()
    }

    fun getStatusCode(): Int {
        throw NullPointerException()
    }

    fun buildCipher() {}

    fun buildCipherWithMode() {}
}
