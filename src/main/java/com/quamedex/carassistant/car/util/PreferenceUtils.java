/*
 * Reads and writes int and long values in the app-private "config" SharedPreferences file, opened
 * on first use and cached statically.
 */
package com.quamedex.carassistant.car.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static SharedPreferences preferences;

    public static int getInt(Context context, String key, int defaultValue) {
        // The context matters only on the first call of any method; later calls reuse the cached
        // instance.
        if (preferences == null) {
            preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        preferences.edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return preferences.getLong(key, defaultValue);
    }
}
