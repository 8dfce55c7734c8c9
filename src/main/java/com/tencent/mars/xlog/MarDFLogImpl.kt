/*
 * Adapts the LogPrinter interface to the xlog Log class: each method forwards the tag, format
 * string and arguments. Any exception from that call is caught and reported through
 * android.util.Log instead of reaching the caller.
 */
package com.tencent.mars.xlog

import app.util.LogPrinter

class MarDFLogImpl : LogPrinter {
    /**
     * Tag used only for the fallback report of a failed log call.
     */
    private val TAG = "MarDFLogImpl"
    override fun debug(tag: String?, msg: String?, vararg obj: Any?) {
        try {
            // The spread passes obj as separate format arguments.
            Log.d(tag, msg, *obj)
        } catch (e: Exception) {
            // $obj prints the array's identity, not its elements.
            android.util.Log.e(TAG, "log fail format:$msg obj:$obj")
        }
    }

    override fun error(tag: String?, msg: String?, vararg obj: Any?) {
        try {
            Log.e(tag, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$msg obj:$obj")
        }
    }

    /**
     * Passes sync straight to Log.appenderFlush; it is not part of LogPrinter, so callers need a
     * MarDFLogImpl reference.
     */
    fun flush(sync: Boolean) {
        Log.appenderFlush(sync)
    }

    override fun info(tag: String?, msg: String?, vararg obj: Any?) {
        try {
            Log.i(tag, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$msg obj:$obj")
        }
    }

    /**
     * v and w have no override, so they are reachable only on this class, not through LogPrinter.
     */
    fun v(tag: String?, msg: String?, vararg obj: Any?) {
        try {
            Log.v(tag, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$msg obj:$obj")
        }
    }

    fun w(tag: String?, msg: String?, vararg obj: Any?) {
        try {
            Log.w(tag, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$msg obj:$obj")
        }
    }

    /**
     * The Throwable overloads take tr before msg and all write through Log.printErrStackTrace.
     */
    fun d(tag: String?, tr: Throwable?, msg: String?, vararg obj: Any?) {
        try {
            Log.printErrStackTrace(tag, tr, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$msg obj:$obj")
        }
    }

    /**
     * The only Throwable overload that LogPrinter exposes; the others belong to this class alone.
     */
    override fun errorWithThrowable(tag: String?, tr: Throwable?, msg: String?, vararg obj: Any?) {
        try {
            Log.printErrStackTrace(tag, tr, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$msg obj:$obj")
        }
    }

    fun i(tag: String?, tr: Throwable?, msg: String?, vararg obj: Any?) {
        try {
            Log.printErrStackTrace(tag, tr, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$msg obj:$obj")
        }
    }

    fun v(tag: String?, tr: Throwable?, msg: String?, vararg obj: Any?) {
        try {
            Log.printErrStackTrace(tag, tr, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$msg obj:$obj")
        }
    }

    fun w(tag: String?, tr: Throwable?, msg: String?, vararg obj: Any?) {
        try {
            Log.printErrStackTrace(tag, tr, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$msg obj:$obj")
        }
    }

}
