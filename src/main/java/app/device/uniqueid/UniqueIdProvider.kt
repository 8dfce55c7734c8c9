/*
 * Id source contract, plus a default validator that accepts every id.
 */
package app.device.uniqueid

interface UniqueIdProvider {

    fun getId(): String

    fun isValid(uniqueId: String): Boolean
}

object DefaultUniqueIdValidator {

    fun isValid(provider: UniqueIdProvider, uniqueId: String): Boolean = true
}
