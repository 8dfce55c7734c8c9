package app.device.uniqueid

import app.util.StorageUtils

class DeviceUniqueIdStore : PersistentUniqueId("unique-id") {

    private val selector = UniqueIdSelector()

    init {
        // Create and persist the random UUID if its file is not stored yet.
        val uuidStore = RandomUuidId()
        val uuidFile = uuidStore.getStoredFile()
        if (uuidFile != null && !uuidFile.exists()) {
            uuidStore.getOrCreateId()
        }
    }

    override fun generateId(): String = selector.getId()

    /**
     * Ids rejected while storage is not ready are returned unsaved and regenerated on the next
     * call.
     */
    override fun isValid(data: String): Boolean {
        if (!StorageUtils.isStorageReady()) {
            return false
        }
        return selector.isValid(data)
    }
}
