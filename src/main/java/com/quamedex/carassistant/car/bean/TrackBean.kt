/*
 * Holds trip statistics in two optional parts, yesterday's summary and the latest trip, each with
 * its own hasData flag; speeds, distances and durations arrive as text, and only trajectoryTime is
 * an integer.
 */
package com.quamedex.carassistant.car.bean

data class TrackBean(
    val yesterdayTrajectory: YesterdayTripBean?,
    val latestTrajectory: LastTrip?
) {
    data class YesterdayTripBean(
        //平均车速
        val allAverageSpeed: String,
        //hasData
        val hasData: Boolean,
        //最远行驶距离
        val maxDistance: String,
        //最高车速
        val maxSpeed: String,
        //总行驶距离
        val totalDistance: String,
        //总耗时
        val totalDuration: String,
        //检测时间
        val trajectoryTime: Int,
    )

    /**
     * Only averageSpeed may be null here; the other fields are required when a latest trip is
     * present.
     */
    data class LastTrip(
        //平均车速
        val averageSpeed: String?,
        //总耗时
        val duration: String,
        val endAddr: String,
        //结束时间
        val endTime: String,
        //总行驶距离
        val distance: String,
        //hasData
        val hasData: Boolean
    )
}
