/*
 * Parses a string into a JSONObject, giving null for null input or any parse failure.
 */
package com.quamedex.carassistant.car.json

import org.json.JSONObject

object JsonParser {
    @JvmStatic
    fun parse(s: String?): JSONObject? {
        if (s == null) return null
        return try {
            JSONObject(s)
        } catch (e: Exception) {
            null
        }
    }
}
