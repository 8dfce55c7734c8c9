/*
 * Static helpers for checking running services, an installed package, network state, the device id
 * and string emptiness; several use AppApplication.instance when no context is passed in.
 */
package com.quamedex.carassistant.car.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.quamedex.carassistant.car.app.AppApplication;

import java.util.List;

import app.device.DeviceId;

public class CommonUtil {

    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        // Integer.MAX_VALUE asks for every running service, and the loop stops at the first full
        // class-name match. From Android 8 this list only holds the caller's own services.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static boolean isTvCoreInstalled() {
        return PackageUtils.isPackageInstalled(AppApplication.instance, "com.tw.core");
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getAllNetworkInfo may return null, hence the check. The method returns true as soon
            // as any network reports CONNECTED, and false for a null context.
            NetworkInfo mNetworkInfo[] = mConnectivityManager.getAllNetworkInfo();
            if (mNetworkInfo != null) {
                for (int i = 0; i < mNetworkInfo.length; i++) {
                    if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getIdentifier(Context context) {
        return DeviceId.instance.getUniqueId();
    }

    public static String getDefaultIdentifier() {
        return getIdentifier(AppApplication.instance);
    }

    /**
     * 判断是否为空字符串
     */
    public static boolean isNullOrEmpty(String str) {
        // A null reference, "", and the literal "null" in any letter case (e.g. "NULL") all count
        // as empty.
        if (TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str)) {
            return true;
        }
        return false;
    }

    /**
     * 有任一个字符串为空,都返回true
     */
    public static boolean isAnyEmpty(String... args) {
        // A null varargs array counts as empty, but calling with no arguments gives an empty array
        // and returns false.
        if (args == null) {
            return true;
        }
        for (String arg : args) {
            if (TextUtils.isEmpty(arg) || "null".equalsIgnoreCase(arg) || arg.length() == 0) {
                return true;
            }
        }
        return false;
    }

}
