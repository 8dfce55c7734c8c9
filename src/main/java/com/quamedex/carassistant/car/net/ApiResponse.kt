/*
 * Holds a reply's code, typed payload and raw JSON; isSuccess accepts either of two codes.
 */
package com.quamedex.carassistant.car.net

import org.json.JSONObject

open class ApiResponse<BODY>(val responseCode: String, message: String?, val body: BODY?, val response: JSONObject) {
    val isSuccess: Boolean
        get() = responseCode == "CD000001" || responseCode == "0"
}
