/*
 * Reads storage-chip identifiers through DeviceUtils, turning null or empty values into "0".
 * resolveDeviceId uses the primary id unless it is "0" or contains sixteen zeros in a row, and
 * otherwise falls back to the secondary id. getUniqueId asks a DeviceUniqueIdStore once and caches
 * the answer.
 */
package app.device

import app.device.uniqueid.DeviceUniqueIdStore
import app.util.DeviceUtils
import app.util.LogUtils

object DeviceId {

    @JvmField val instance = this

    fun resolveDeviceId(): String =
        getPrimaryId().takeIf { it != "0" && !it.contains("0000000000000000") }
            ?: getSecondaryId()

    fun getPrimaryId(): String = DeviceUtils.getEmmcDeviceId().orEmpty().ifEmpty { "0" }
    fun getSecondaryId(): String = DeviceUtils.getEmmcCid().orEmpty().ifEmpty { "0" }
    fun getTertiaryId(): String = DeviceUtils.getEmmcFirmwareId().orEmpty().ifEmpty { "0" }
    fun getFallbackId(): String = DeviceUtils.getEmmcVendorId().orEmpty().ifEmpty { "0" }

    @Volatile private var cachedUniqueId: String? = null

    @JvmStatic fun getUniqueId(): String =
        cachedUniqueId
            ?: DeviceUniqueIdStore().getOrCreateId().also {
                LogUtils.debug("Device", "uniqueId=$it")
                cachedUniqueId = it
            }
}
