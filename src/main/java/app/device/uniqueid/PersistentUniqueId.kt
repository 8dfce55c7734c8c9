/*
 * Loads or creates an id kept in shared preferences and, when storage permission is granted, in a
 * file named uniqueName under the storage root. Subclasses supply generateId and isValid.
 * getOrCreateId looks in preferences first, then in the file, and generates an id only when
 * neither has one. It then writes the id back to whichever copies lack it. With the lazy-id toggle
 * on, storage is skipped and UniqueIdSelector answers directly.
 */
package app.device.uniqueid

import android.content.Context
import app.common.util.FileUtil
import app.toggle.LanguageHelper
import app.util.AppUtils
import app.util.PrefsUtils
import app.util.StorageDirs
import app.util.StorageUtils
import java.io.File

abstract class PersistentUniqueId(private val uniqueName: String) {

    private val prefKey: String = "variety-forever-data$uniqueName"

    protected abstract fun generateId(): String

    protected abstract fun isValid(data: String): Boolean

    fun getOrCreateId(): String {
        if (LanguageHelper.isLazyIdEnabled()) {
            return UniqueIdSelector().getId()
        }

        val context: Context = AppUtils.getApplication()

        // A value already in preferences is returned without being rewritten there, but it is
        // still copied to the file when permission allows.
        var data: String? = PrefsUtils.getString(context, prefKey, "")
        var isDataValid = true
        var shouldWriteData = true

        if (data.isNullOrEmpty()) {
            // A value read from the file is copied into preferences but not written back to the
            // file.
            getStoredFile()?.run {
                if (exists()) {
                    data = readText()
                    shouldWriteData = false
                }
            }
        } else {
            getStoredFile()?.exists()
            isDataValid = false
        }

        // A freshly generated id is stored in both places only if isValid accepts it; otherwise it
        // is returned but not persisted, so the next call generates again.
        if (data.isNullOrEmpty()) {
            data = generateId()
            isDataValid = isValid(data!!)
            shouldWriteData = isDataValid
        }

        if (isDataValid) {
            PrefsUtils.putString(context, prefKey, data)
        }

        if (shouldWriteData) {
            getStoredFile()?.run {
                writeToFile(this, data!!)
            }
        }

        return data!!
    }

        fun getStoredFile(): File? = StorageUtils
        .hasStoragePermission(AppUtils.getApplication())
        .takeIf { it }
        ?.let { File(StorageDirs.getRootDir(), uniqueName) }

    private fun writeToFile(file: File, data: String) {
        FileUtil.ensureFile(file.path)
        file.writeText(data)
    }
}
