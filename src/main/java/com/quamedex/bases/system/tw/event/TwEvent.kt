/*
 * Event contract exposing an integer type and a short code.
 */
package com.quamedex.bases.system.tw.event

interface TwEvent {

    fun getType(): Int

    fun getCode(): Short
}
