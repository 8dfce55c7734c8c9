/*
 * Pairs a city name with its temperature, both kept as text.
 */
package com.quamedex.carassistant.car.bean

data class WeatherBean(
    val city: String,
    val temp: String
)
