/*
 * Defines native-bridge operations as interface methods with default bodies, so an implementation
 * overrides only what it supports. Unoverridden open and write calls return Int.MIN_VALUE,
 * getHandler returns null, and the other methods do nothing. Handlers are managed by string tag
 * through add, remove, get and sendHandler.
 */
package com.quamedex.bases.system.tw

import android.os.Handler

interface TwUtil {
    fun start(){}
    fun stop(){}

    /**
     * The len overload takes an explicit count alongside the array.
     */
    fun open(args: ShortArray?, len: Int): Int{return Int.MIN_VALUE}
    fun open(args: ShortArray?): Int{return Int.MIN_VALUE}
    fun close(){}

    fun pollEventFromNative(eventType: Int, val1: Int, val2: Int, val3: Any?, val4: Any?){}

    fun addHandler(tag: String, handler: Handler){}

    fun removeHandler(tag: String){}

    fun getHandler(name: String?): Handler?{return null}

    fun sendHandler(name: String?, eventType: Int){}

    fun sendHandler(name: String?, eventType: Int, val1: Int){}

    fun sendHandler(name: String?, eventType: Int, val1: Int, val2: Int){}

    fun sendHandler(name: String?, eventType: Int, val1: Int, val2: Int, val3: Any?){}

    fun write(i: Int): Int{return Int.MIN_VALUE}

    fun write(i: Int, i2: Int): Int{return Int.MIN_VALUE}

    fun write(i: Int, i2: Int, i3: Int): Int{return Int.MIN_VALUE}

    fun write(i: Int, i2: Int, i3: Int, obj: Any?): Int{return Int.MIN_VALUE}

    fun write(i: Int, i2: Int, i3: Int, obj: Any?, obj2: Any?): Int{return Int.MIN_VALUE}

}
