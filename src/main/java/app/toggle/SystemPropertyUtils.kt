/*
 * Reads properties through SystemProperties with the application context. An empty value counts as
 * unset, so a property set to "" yields the default.
 */
package app.toggle

import app.util.AppUtils
import app.util.SystemProperties

object SystemPropertyUtils {

    operator fun get(key: String): String = getProperty(key, "")

    /**
     * def when the property is unset or cannot be read.
     */
    @JvmStatic
    fun getProperty(key: String, def: String): String =
        SystemProperties.get(AppUtils.getApplication(), key).ifEmpty { def }
}
