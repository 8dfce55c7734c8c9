/*
 * Reads two display facts from the platform: the default display's rotation, converted from
 * Surface constants to degrees, and the screen height in pixels from the resource display metrics.
 */
package com.quamedex.carassistant.car.util;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Rotation of the default display in degrees: 0, 90, 180 or 270.
     */
    public static int getRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                // ROTATION_0 and any value not listed above both give 0.
                return 0;
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
