/*
 * Static shorthands that forward a tag, message and optional throwable to app.util.LogUtils.
 */
package com.quamedex.carassistant.car.util;

public class LogUtils {
    public static void logError(String tag, String msg, Throwable e){
        app.util.LogUtils.error(tag, msg, e);
    }

    /**
     * Forwards to the error-level call.
     */
    public static void logDebug(String tag, String msg){
        app.util.LogUtils.error(tag, msg);
    }

    public static void logInfo(String tag, String msg){
        app.util.LogUtils.debug(tag, msg);
    }
}
