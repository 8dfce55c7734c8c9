/*
 * Gson-mapped record of the last track: distance, duration, times and addresses as strings, and
 * gpsDetail as a list of lists of doubles.
 */
package com.quamedex.carassistant.car.bean

import com.google.gson.annotations.SerializedName

data class LastTrackBean(

    @SerializedName("distance")
    var distance: String,

    @SerializedName("duration")
    var duration: String,

    @SerializedName("endTime")
    var endTime: String,

    @SerializedName("startTime")
    var startTime: String,

    @SerializedName("startAddr")
    var startAddr: String,

    @SerializedName("endAddr")
    var endAddr: String,
    @SerializedName("gpsDetail")
    var gpsDetail: List<List<Double>>



)
