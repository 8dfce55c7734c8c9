/*
 * Writes formatted messages to Android's Log. Each level method builds its text in formatMessage,
 * which prefixes the thread and the first caller outside LogUtils. printChunked then cuts the text
 * into pieces, and printByLevel routes each piece to the matching Log call.
 */
package app.util;

import android.util.Log;

import java.util.Locale;

class AndroidLogPrinter implements LogPrinter {

    /**
     * Stack frames from this class are passed over when looking for the caller's file and line.
     */
    private static final String loggerClassName = LogUtils.class.getName();

    @SuppressWarnings("checkstyle:DefaultComesLast")
    private static void printChunked(int level, String tag, String message, Throwable e) {
        // Pieces are at most 3072 chars, and every piece except the last starts with a newline: a
        // 7000-char message prints as 3072, 3072 and 856 chars. An empty message prints nothing,
        // but a throwable's stack trace is still printed.
        final int PART_SIZE = 3 * 1024;
        for (int i = 0; i < message.length(); i += PART_SIZE) {
            String part = message.length() <= i + PART_SIZE ? message.substring(i) : "\n" + message.substring(i, i + PART_SIZE);
            printByLevel(level, tag, part);
        }
        if (e != null) {
            printByLevel(level, tag, Log.getStackTraceString(e));
        }
    }

    @Override
    public void debug(String tag, String format, Object... args) {
        String message = formatMessage(format, args);
        printChunked(Log.DEBUG, tag, message, null);
    }

    @Override
    public void error(String tag, String format, Object... args) {
        String message = formatMessage(format, args);
        printChunked(Log.ERROR, tag, message, null);
    }

    @Override
    public void info(String tag, String format, Object... args) {
        String message = formatMessage(format, args);
        printChunked(Log.INFO, tag, message, null);
    }

    @Override
    public void errorWithThrowable(String TAG, Throwable error, String format, Object... args) {
        String message = formatMessage(format, args);
        printChunked(Log.ERROR, TAG, message, error);
    }

    @SuppressWarnings("checkstyle:MissingSwitchDefault")
    private static void printByLevel(int level, String TAG, String msg) {
        // A level without a case here, such as ASSERT, prints nothing.
        switch (level) {
            case Log.VERBOSE:
                Log.v(TAG, msg);
                break;
            case Log.DEBUG:
                Log.d(TAG, msg);
                break;
            case Log.INFO:
                Log.i(TAG,msg);
                break;
            case Log.WARN:
                Log.w(TAG, msg);
                break;
            case Log.ERROR:
                Log.e(TAG, msg);
                break;
        }
    }

    private static String formatMessage(String format, Object... args) {
        try {
            // With no args the format is used as is, so a literal % is not parsed.
            String msg = (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
            StackTraceElement[] steArray = new Throwable().fillInStackTrace().getStackTrace();
            // Starting at index 2 skips formatMessage and the level method of this class; later
            // frames belonging to LogUtils are passed over as well.
            int caller = 2;
            String callerClazzName = "<unknown>";
            for (int i = caller; i < steArray.length; i++) {
                if (!steArray[i].getClassName().equals(loggerClassName)) {
                    callerClazzName = "("+steArray[i].getFileName()+":"+steArray[i].getLineNumber()+")";
                    break;
                }
            }
            String prefix = "thread[" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] ";
            return prefix + callerClazzName + ": " + msg;
        } catch (Exception e) {
            // A format failure, such as too few args for its specifiers, yields the raw format
            // plus a note.
            return format + " print log occur error!";
        }
    }
}
