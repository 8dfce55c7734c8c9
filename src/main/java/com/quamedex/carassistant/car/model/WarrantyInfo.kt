/*
 * Holds one warranty snapshot: sales mode, activation status, start and end dates.
 */
package com.quamedex.carassistant.car.model

import java.util.Date

data class WarrantyInfo(
    val salesModeIsOpen: Boolean?,
    val status: Int,
    val activateTime: Date?,
    val endTime: Date?,
)
