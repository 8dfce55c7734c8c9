/*
 * A static logging front end that forwards to a swappable LogPrinter, which is an
 * AndroidLogPrinter by default. Every method does nothing unless enabled is set. The JSON helpers
 * parse and pretty-print with two-space indentation before passing the text on.
 */
package app.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogUtils {

  /**
   * Starts false, so nothing is logged until a caller enables it.
   */
  public static boolean enabled;

  public static String defaultTag = "DFLog";

  /**
   * Volatile, so a printer set by setLogImpl on one thread is seen by the others.
   */
  private static volatile LogPrinter logImpl = new AndroidLogPrinter();

  public static void setLogImpl(LogPrinter logImpl) {
    // A null printer throws NullPointerException and leaves the current printer in place.
    LogUtils.logImpl = Preconditions.requireNonNullWithMessage(logImpl, "logImpl can not be null.");
  }

  @Deprecated
  public static void errorDefaultTag(String format, Object... args) {
    if (enabled) {
      logImpl.error(callerFileName(), format, args);
    }
  }

  @Deprecated
  public static void debugDefaultTag(String format, Object... args) {
    if (enabled) {
      logImpl.debug(callerFileName(), format, args);
    }
  }

  public static void error(String TAG, String format, Object... args) {
    if (enabled) {
      logImpl.error(TAG, format, args);
    }
  }

  public static void info(String TAG, String format, Object... args) {
    if (enabled) {
      logImpl.info(TAG, format, args);
    }
  }

  public static void errorWithThrowable(String TAG, Throwable error, String format, Object... args) {
    if (enabled) {
      logImpl.errorWithThrowable(TAG, error, format, args);
    }
  }

  public static void debug(String TAG, String format, Object... args) {

    if (enabled) {
      logImpl.debug(TAG, format, args);
    }
  }

  /**
   * 返回调用方所在的文件名，取不到时返回默认 tag。
   */
  private static String callerFileName() {
    StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    // Uses the file name of the fifth stack frame as the tag, or defaultTag when the stack is
    // shorter. The fixed index assumes a direct call from a DefaultTag method, so calls from
    // another depth pick a different frame.
    return traces.length > 4 ? traces[4].getFileName() : defaultTag;
  }

  public static void logJsonDefault(String json) {
    logJson(LogUtils.defaultTag, json);
  }

  public static void logJson(String tag, String json) {
    if (!enabled) {
      return;
    }
    // Null or empty input logs a notice instead of failing.
    if (TextUtils.isEmpty(json)) {
      logImpl.debug(tag, "Empty/Null json content");
      return;
    }
    try {
      json = json.trim();
      // After trimming, a leading { is parsed as an object and a leading [ as an array; anything
      // else, or text that fails to parse, is logged as invalid.
      if (json.startsWith("{")) {
        JSONObject jsonObject = new JSONObject(json);
        logJsonObject(tag, jsonObject);
        return;
      }
      if (json.startsWith("[")) {
        JSONArray jsonArray = new JSONArray(json);
        logJsonArray(tag, jsonArray);
        return;
      }
      logImpl.error(tag, "Invalid Json : %s", json);
    } catch (Exception e) {
      logImpl.error(tag, "Invalid Json : %s", json);
    }
  }

  public static void logJsonObject(String tag, JSONObject jsonObject) {
    if (enabled) {
      try {
        String message = jsonObject.toString(2);
        // Here the caller's file name is the tag, and the given tag becomes the first line of the
        // message.
        logImpl.debug(callerFileName(), "%s \n%s", tag, message);
      } catch (Exception e) {
        logImpl.error(tag, "Invalid Json");
      }
    }
  }

  public static void logJsonArray(String tag, JSONArray jsonArray) {
    if (enabled) {
      try {
        String message = jsonArray.toString(2);
        logImpl.debug(tag, message);
      } catch (Exception e) {
        logImpl.error(tag, "Invalid Json");
      }
    }
  }

}
