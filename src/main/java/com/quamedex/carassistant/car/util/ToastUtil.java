/*
 * Shows toasts through one shared Toast that every call reuses, so a new message replaces the
 * current toast's text instead of queuing another toast.
 */
package com.quamedex.carassistant.car.util;

import android.widget.Toast;

import com.quamedex.carassistant.car.app.AppApplication;

public class ToastUtil {

    private static Toast toast;

    /**
     * The first call creates the toast with the application context; later calls only change its
     * text and duration. Creating it needs a thread with a looper, normally the main one.
     */
    private static Toast obtainToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(AppApplication.instance, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static void showToast(CharSequence text, int duration) {
        obtainToast(text, duration).show();
    }
}
