/*
 * Gson-mapped reply envelope with code, msg, success flag and a generic data payload; outside code
 * can read only code and data, which Gson fills by reflection.
 */
package com.quamedex.carassistant.car.net

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BaseResult<T> : Serializable {
    @SerializedName("code")
    var code: String? = null
        private set

    @SerializedName("msg")
    private var msg: String? = null

    @SerializedName("success")
    private var success = false

    @SerializedName("data")
    var data: T? = null
        private set

    override fun toString(): String {
        return "BaseResult(code=$code, msg=$msg, success=$success, data=$data)"
    }
}
