/*
 * Stand-in for Tencent Mars xlog's Xlog appender (native code in the real library): writes each line as plain text
 * to <logDir>/<namePrefix>_<yyyyMMdd>.xlog (opened again when the day changes or the file was removed), and to
 * android.util.Log while the console is open.
 */
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog {

    static final int LEVEL_VERBOSE = 0;
    static final int LEVEL_DEBUG = 1;
    static final int LEVEL_INFO = 2;
    static final int LEVEL_WARNING = 3;
    /**
     * Mars xlog also defines LEVEL_FATAL (5) and LEVEL_NONE (6); this stub has no level above
     * LEVEL_ERROR.
     */
    static final int LEVEL_ERROR = 4;

    private int level;
    private int mode;
    private boolean console;
    private String logDir;
    private String namePrefix;
    private File file;
    private Writer writer;

    synchronized void setConsoleLogOpen(boolean open) {
        console = open;
    }

    synchronized void appenderOpen(int level, int mode, String logDir, String namePrefix) {
        this.level = level;
        this.mode = mode;
        this.logDir = logDir;
        this.namePrefix = namePrefix;
    }

    synchronized void write(int level, String tag, String message) {
        if (level < this.level) {
            return;
        }
        if (console) {
            android.util.Log.println(android.util.Log.VERBOSE + level, String.valueOf(tag), message);
        }
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        File today = new File(logDir, namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        try {
            if (writer == null || !today.equals(file) || !today.exists()) {
                close();
                today.getParentFile().mkdirs();
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(today, true), StandardCharsets.UTF_8));
                file = today;
            }
            writer.write("[" + "VDIWE".charAt(level) + "][" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                    .format(now) + "][" + tag + "] " + message + "\n");
            // Mode 1 stands for xlog's synchronous appender and flushes every line; other modes
            // leave lines buffered until appenderFlush or a file switch.
            if (mode == 1) {
                writer.flush();
            }
        } catch (IOException e) {
            close();
        }
    }

    synchronized void appenderFlush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            close();
        }
    }

    private void close() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ignored) {
        }
        writer = null;
    }
}
