/*
 * Tracks the power state reported through a TwUtilHelper instance. The helper is created lazily by
 * InstanceProvider, so its first use inside the init block calls TwUtilHelper.getInstance(). When
 * the settings flag allows it, init registers a handler for TwCommand.PowerEvent that copies each
 * message's arg1 into powerState.
 */
package com.quamedex.bases.system.tw

import android.os.Message
import app.security.SecurityManager
import app.base.core.toggle.ToggleListener
import app.base.core.toggle.ToggleManager
import app.util.LogUtils
import app.toggle.SystemPropertyUtils

open class TopWaySystem : ToggleListener, TwUtilHelper.CommandHandler {
    override fun onMessage(message: Message?) {

    }

    /**
     * Holds arg1 of the latest PowerEvent message; it stays 0 until one arrives, and also when no
     * handler was registered.
     */
    var powerState: Int  = 0
        private set

    companion object{
        private const val TAG = "TopWaySystem"
    }

    private object ForcePipCheck : () -> Boolean{
        override fun invoke(): Boolean {
            return "1" == SystemPropertyUtils["persist.tw.forcepip"]
        }
    }

    /**
     * The lazy initializer is the InstanceProvider object, so the first read fetches the singleton
     * and later reads reuse it.
     */
    protected val twUtilHelper by lazy(InstanceProvider)

    init {
        val toggleManager = ToggleManager()
        val settings = SecurityManager.getInstance().settings
        // A null twFlags or a false opened skips registration entirely.
        if (settings.twFlags?.opened == true){
            twUtilHelper.addHandler(object : TwUtilHelper.CommandHandler{
                override fun onMessage(message: Message) {
                    powerState = message.arg1
                    LogUtils.debug(TAG,"PowerEvent:${message.arg1}")
                }
            }, TwCommand.PowerEvent)
        }
        LogUtils.debug(TAG,"init:")
        val forcePip by lazy (ForcePipCheck)
    }

    private object InstanceProvider : () -> TwUtilHelper{
        override fun invoke(): TwUtilHelper {
            return TwUtilHelper.getInstance()
        }
    }



}
