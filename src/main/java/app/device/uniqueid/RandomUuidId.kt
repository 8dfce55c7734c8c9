/*
 * Persists a random UUID and accepts any stored value as valid.
 */
package app.device.uniqueid

import java.util.UUID

class RandomUuidId : PersistentUniqueId("unique-uuid") {

    override fun generateId(): String = UUID.randomUUID().toString()

    override fun isValid(data: String): Boolean = true
}
