/*
 * Sets up xlog at startup: loads the native libraries, opens the file appender and routes LogUtils
 * through MarDFLogImpl.
 */
package com.tencent.mars.xlog

import android.content.Context
import app.util.LogUtils
import com.quamedex.carassistant.car.app.AppApplication
import com.quamedex.carassistant.car.util.FileUtils
import com.quamedex.carassistant.car.util.NativeLibraryLoader
import com.quamedex.carassistant.car.util.TestConfig

class XLogUtils {
    companion object {
        val TAG = "XLogUtils"
        private fun getSdcardXLogPath(): String {
            return FileUtils.getStorageDir(AppApplication.instance.applicationContext)
        }

        /**
         * Computed once when the companion initializes, so AppApplication.instance must already
         * exist.
         */
        var XLOG_EXTERNAL_STORAGE_PATH = getSdcardXLogPath() + "/.carAssistantLog" + "/xlog"

        @JvmStatic
        fun init(context: Context) {
            // c++_shared is loaded before marsxlog, which links against it.
            NativeLibraryLoader.loadLibrary("c++_shared")
            NativeLibraryLoader.loadLibrary("marsxlog")


            val logPath = context.filesDir.absolutePath + "log"
            val nameprefix = "travel-xlog"
            val debugmode = TestConfig.logEnabled
            // The implementation is installed before the console flag and appender are set, since
            // those calls go through it.
            Log.setLogImp(Xlog())
            // Console output follows TestConfig.logEnabled; file logging is opened regardless.
            Log.setConsoleLogOpen(debugmode)
            // 日志级别 1，追加模式 0
            Log.appenderOpen(
                    Xlog.LEVEL_DEBUG,
                    0,
                    logPath,
                    XLOG_EXTERNAL_STORAGE_PATH,
                    nameprefix,
                    0
            )

            val marLoggerImpl = MarDFLogImpl()
            // From here on, LogUtils calls reach xlog through MarDFLogImpl; the debug line below
            // is the first that does.
            LogUtils.enabled = true
            LogUtils.setLogImpl(marLoggerImpl)

            LogUtils.debug(TAG, "xlog init %s", System.currentTimeMillis())
            android.util.Log.d(TAG, "xlog init")
        }
    }
}
