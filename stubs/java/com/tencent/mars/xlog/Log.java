/*
 * Stand-in for Tencent Mars xlog's Log (com.tencent.mars:mars-xlog, not served here): the members that XLogUtils
 * and MarDFLogImpl call. Lines are formatted here and handed to the Xlog set with setLogImp, which writes them.
 */
package com.tencent.mars.xlog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log {

    private static Xlog logImp;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        if (logImp != null) {
            logImp.setConsoleLogOpen(open);
        }
    }

    /**
     * level: lowest level written (0 verbose .. 4 error); mode: 0 buffered until appenderFlush, 1 flushed per line;
     * logDir and namePrefix name the files. The stand-in needs no cache dir and keeps no days limit.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
                                    int cacheDays) {
        if (logImp != null) {
            logImp.appenderOpen(level, mode, logDir, namePrefix);
        }
    }

    public static void appenderFlush(boolean isSync) {
        if (logImp != null) {
            // isSync is ignored, so the flush always runs at once on the calling thread; mars-xlog
            // flushes asynchronously when it is false.
            logImp.appenderFlush();
        }
    }

    public static void v(String tag, String format, Object... obj) {
        log(Xlog.LEVEL_VERBOSE, tag, format(format, obj));
    }

    public static void d(String tag, String format, Object... obj) {
        log(Xlog.LEVEL_DEBUG, tag, format(format, obj));
    }

    public static void i(String tag, String format, Object... obj) {
        log(Xlog.LEVEL_INFO, tag, format(format, obj));
    }

    public static void w(String tag, String format, Object... obj) {
        log(Xlog.LEVEL_WARNING, tag, format(format, obj));
    }

    public static void e(String tag, String format, Object... obj) {
        log(Xlog.LEVEL_ERROR, tag, format(format, obj));
    }

    /**
     * The message followed by the throwable's stack trace, at error level.
     */
    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        StringWriter trace = new StringWriter();
        if (tr != null) {
            tr.printStackTrace(new PrintWriter(trace));
        }
        log(Xlog.LEVEL_ERROR, tag, format(format, obj) + "  " + trace);
    }

    private static String format(String format, Object[] obj) {
        return obj == null || obj.length == 0 ? String.valueOf(format) : String.format(format, obj);
    }

    private static void log(int level, String tag, String message) {
        // Before setLogImp is called, lines are dropped here, where mars-xlog's Log writes them to
        // android.util.Log by default.
        if (logImp != null) {
            logImp.write(level, tag, message);
        }
    }
}
