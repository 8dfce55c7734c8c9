/*
 * Wraps a reply's code, msg and either its "body" or "data" object into an ApiResponse, keeping
 * the whole JSON as the raw response.
 */
package com.quamedex.carassistant.car.json

import com.quamedex.carassistant.car.net.ApiResponse
import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    @JvmStatic
    @Throws(JSONException::class)
    fun parseBodyResponse(json: JSONObject?): ApiResponse<JSONObject>? {
        if (json == null) return null
        // getString throws JSONException when code is missing; a missing payload object just gives
        // a null body.
        val code = json.getString("code")
        val msg = optStringOrNull(json, "msg")
        val body = json.optJSONObject("body")
        return ApiResponse(code, msg, body, json)
    }

    @JvmStatic
    fun parseDataResponse(json: JSONObject?): ApiResponse<JSONObject>? {
        if (json == null) return null
        val code = json.getString("code")
        val msg = optStringOrNull(json, "msg")
        val data = json.optJSONObject("data")
        return ApiResponse(code, msg, data, json)
    }

    @JvmStatic
    fun optStringOrNull(json: JSONObject, key: String, default: String? = null): String? {
        // A missing key or JSON null yields default; any other value is returned in its string
        // form.
        return if (!json.isNull(key)) json.optString(key) else default
    }
}
