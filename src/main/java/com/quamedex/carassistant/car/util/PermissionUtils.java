/*
 * Reports which runtime permissions the app has not been granted; checkDefaultPermissions checks
 * the DEFAULT_PERMISSIONS set.
 */
package com.quamedex.carassistant.car.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static final String[] DEFAULT_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    public static List<String> checkDefaultPermissions(Activity activity) {
        return findDeniedPermissions(activity, DEFAULT_PERMISSIONS);
    }

    /**
     * Returns null rather than an empty list when nothing is denied, and always below API 23,
     * where no check runs, so callers must null-check. Each permission's check result is logged
     * before it is tested.
     */
    public static List<String> findDeniedPermissions(Activity activity, String[] permissions) {
        List<String> deniedPermissions = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                LogUtils.logDebug("PermissionUtils", "checkSelfPermission=" + permission + "," + ContextCompat.checkSelfPermission(activity, permission));
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (deniedPermissions == null) {
                        deniedPermissions = new ArrayList<>();
                    }
                    // Denied permissions keep the order of the input array.
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions;
    }
}
