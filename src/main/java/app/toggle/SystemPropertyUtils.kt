package app.toggle

/**
 * Reads android.os.SystemProperties, a hidden class, by reflection.
 */
object SystemPropertyUtils {

    operator fun get(key: String): String = getProperty(key, "")

    /**
     * def when the property is unset or cannot be read.
     */
    @JvmStatic
    fun getProperty(key: String, def: String): String = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, def) as String
    } catch (e: Exception) {
        def
    }
}
