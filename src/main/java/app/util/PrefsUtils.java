/*
 * Reads and writes strings, ints, longs and booleans in one private SharedPreferences file named
 * by prefsName. Writes use apply, so a new value is visible in memory at once and is saved to disk
 * later.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

	/**
	 * This field can be changed; a new value sends all later reads and writes to a different file.
	 */
	public static String prefsName = "base_sp";

	public static String getString(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getString(key, defaultValue);
	}

	public static String getString(Context context, String key) {
		// A missing key returns null.
		return getString(context, key, null);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		sp.putString(key, value);
		sp.apply();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		sp.putInt(key, value);
		sp.apply();
	}

	/**
	 * Returns the value it stores, so a caller can write and use it in one expression.
	 */
	public static long putLong(Context context, String key, long value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		sp.putLong(key, value);
		sp.apply();
		return value;
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false.
		return getBoolean(context, key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		sp.putBoolean(key, value);
		sp.apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}
}
