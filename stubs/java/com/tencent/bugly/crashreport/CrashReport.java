/*
 * Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport. It sends and records
 * nothing remote: what the app sets is written to the log.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
  private static final String TAG = "CrashReport";

  public static void initCrashReport(Context context, String appId, boolean isDebug) {
    Log.i(TAG, "init appId=" + appId + " debug=" + isDebug);
  }

  public static void setAppVersion(Context context, String version) {
    Log.i(TAG, "appVersion=" + version);
  }

  public static void setUserId(String userId) {
    Log.i(TAG, "userId=" + userId);
  }
}
