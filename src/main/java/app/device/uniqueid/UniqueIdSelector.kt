/*
 * Picks one of three id strategies at construction and forwards getId and isValid to it. With the
 * lazy-id toggle on, it chooses among DeviceId's storage-chip ids once per instance. Otherwise it
 * hashes build fields, CPU, memory, storage and display figures, the resolved device id and the
 * persisted random UUID into a name-based UUID. Below API 23, the telephony device id is added to
 * that input.
 */
package app.device.uniqueid

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import app.device.DeviceId
import app.toggle.LanguageHelper
import app.util.LogUtils
import app.util.AppUtils
import app.util.SdkUtils
import java.util.UUID

class UniqueIdSelector : UniqueIdProvider {

    private class LazyUniqueIdSelector : UniqueIdProvider {

        private val lazyId = lazy {
            val tertiaryId = DeviceId.getTertiaryId()
            val fallbackId = DeviceId.getFallbackId()
            val secondaryId = DeviceId.getSecondaryId()

            // Uses the tertiary or fallback id when it is usable and equals the secondary id;
            // otherwise it takes a usable primary id, else the secondary id, even if that is "0".
            when {
                isValid(tertiaryId) && tertiaryId == secondaryId -> tertiaryId
                isValid(fallbackId) && fallbackId == secondaryId -> fallbackId
                else -> DeviceId.getPrimaryId().takeIf { it.isNotEmpty() && isValid(it) } ?: secondaryId
            }
        }

        override fun getId(): String = cachedId

        /**
         * Rejects "0", which DeviceId returns for missing values, and any id with twenty zeros in
         * a row.
         */
        override fun isValid(uniqueId: String): Boolean =
            uniqueId != "0" && !uniqueId.contains("00000000000000000000")

        private val cachedId: String get() = lazyId.value
    }

    private open class FallbackUniqueIdProvider : UniqueIdProvider {

                override fun isValid(uniqueId: String): Boolean =
            DefaultUniqueIdValidator.isValid(this, uniqueId)

        /**
         * Marked final, so subclasses can change the hashed input only through getExtraInfo.
         */
        final override fun getId(): String {
            val baseInfo = arrayOf(
                Build.VERSION.SDK_INT.toString(),
                Build.MODEL,
                Build.BOARD,
                Build.BRAND,
                Build.DEVICE,
                Build.MANUFACTURER,
                Build.PRODUCT,
                Build.HARDWARE,
                getCpuInfo(),
                "${getTotalMemoryGb(AppUtils.getApplication())}+${getStorageSizeGb()}",
                getDisplayInfo(AppUtils.getApplication()),
                DeviceId.resolveDeviceId(),
                RandomUuidId().getOrCreateId()
            )
            val extraInfo = getExtraInfo() ?: emptyArray()
            val allInfo = Array(baseInfo.size + extraInfo.size) {
                if (it < baseInfo.size) baseInfo[it] else extraInfo[it - baseInfo.size]
            }
            // Each entry is wrapped in brackets, for example SDK 30 and model X give "[30][X]…",
            // which keeps field boundaries visible in the string.
            val changelessDeviceInfo = allInfo.joinToString("") { "[$it]" }
            // nameUUIDFromBytes is deterministic, so the same input string always gives the same
            // UUID; removing the dashes below leaves 32 hex characters.
            val uuid = UUID.nameUUIDFromBytes(changelessDeviceInfo.toByteArray()).toString()
            LogUtils.debug("DeviceUniqueIdCreator", "changelessDeviceInfo=$changelessDeviceInfo, uuid=$uuid")
            return uuid.replace("-", "")
        }

        open fun getExtraInfo(): Array<String>? = null

        private fun getCpuInfo(): String {
            // SUPPORTED_ABIS exists from Lollipop on; older releases offer only CPU_ABI.
            val abi = if (SdkUtils.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                Build.SUPPORTED_ABIS.joinToString("_")
            } else {
                Build.CPU_ABI
            }
            return "${abi}_${Runtime.getRuntime().availableProcessors()}"
        }

        // Total size of the data partition in GiB, rounded up to a power of two.
        fun getStorageSizeGb(): Int {
            val fs = StatFs(Environment.getDataDirectory().path)
            val totalBytes = if (SdkUtils.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) fs.totalBytes else fs.blockCount.toLong() * fs.blockSize
            // Starts at 1 GiB and doubles until it covers totalBytes: 50 GiB steps through 1, 2, …
            // 64 and returns 64, and anything up to 1 GiB returns 1.
            var size = 1073741824L
            while (totalBytes > size) {
                size = size shl 1
            }
            return (size shr 30).toInt()
        }

        fun getDisplayInfo(context: Context): String {
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            val metrics: DisplayMetrics
            if (manager != null) {
                metrics = DisplayMetrics()
                if (SdkUtils.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                    manager.defaultDisplay.getRealMetrics(metrics)
                } else {
                    manager.defaultDisplay.getMetrics(metrics)
                }
            } else {
                metrics = context.resources.displayMetrics
            }
            return "${metrics.widthPixels}x${metrics.heightPixels}_${metrics.xdpi}x${metrics.ydpi}_${metrics.densityDpi}"
        }

        fun getTotalMemoryGb(context: Context): Int {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            manager.getMemoryInfo(info)
            return bytesToGbRoundedUp(info.totalMem)
        }

        private fun bytesToGbRoundedUp(bytes: Long): Int =
            (bytes shr 30).toInt() + if ((bytes and 0x3fffffffL) == 0L) 0 else 1
    }

    private class TelephonyDeviceIdProvider : FallbackUniqueIdProvider() {

        @SuppressLint("MissingPermission", "HardwareIds")
        private fun getTelephonyDeviceId(): String {
            val telephonyManager =
                AppUtils.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // Empty when the telephony service is unavailable, so the added entry then becomes
            // "[]".
            return telephonyManager?.deviceId.orEmpty()
        }

        override fun getExtraInfo(): Array<String>? = arrayOf(getTelephonyDeviceId())
    }

    /**
     * Chosen once per instance; the toggle takes precedence over the API-level check.
     */
    private val delegate: UniqueIdProvider = when {
        LanguageHelper.isLazyIdEnabled() -> LazyUniqueIdSelector()

        Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> TelephonyDeviceIdProvider()

        else -> FallbackUniqueIdProvider()
    }

    override fun getId(): String = delegate.getId()

    override fun isValid(uniqueId: String): Boolean = delegate.isValid(uniqueId)
}
