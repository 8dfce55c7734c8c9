/*
 * Wraps PackageManager lookups for installed apps and swallows failures: errors are printed as
 * stack traces, and callers get false, null or an empty string instead of an exception.
 */
package com.quamedex.carassistant.car.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class PackageUtils {

    /**
     * 判断存在否存在，存在启动指定的服务
     */
    public static void startServiceIfInstalled(Context context, String packageName, String serviceName) {
        // Starts the service by explicit component only after the package lookup succeeds; any
        // exception thrown by startService is caught and printed.
        try {
            boolean isHave = PackageUtils.isPackageInstalled(context, packageName);
            if (isHave) {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName(packageName, serviceName);
                intent.setComponent(cn);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags 0 request only basic information; null means the package was not found.
     */
    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用标签名
     */
    public static String getAppLabel(Context context, String packageName) {
        // Any exception thrown while resolving the label yields an empty string.
        try {
            return context.getPackageManager().getApplicationLabel(getApplicationInfo(context, packageName)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A missing package is reported as false after its stack trace is printed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getVersionName(Context context) {
        try {
            // Reads versionName of the calling app's own package; any exception yields an empty
            // string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            // Mirrors getAppLabel: any exception during the lookup yields null.
            return context.getPackageManager().getApplicationIcon(getApplicationInfo(context, packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
