/*
 * Reads and writes boolean settings in the variety package's kv_config provider through
 * KvConfigUri.
 */
package com.quamedex.carassistant.car.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class VarietySettings
{
	public static boolean getBooleanSetting(Context context, String key)
	{
		Uri uri = new KvConfigUri("com.quamedex.variety", key).buildUri("boolean");
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		String data = null;
		if (cursor != null)
		{
			// Only the first column of the first row is read; a null cursor, no row, or any value
			// other than "true" (case ignored) gives false.
			if (cursor.moveToNext())
				data = cursor.getString(0);
			cursor.close();
		}
		return Boolean.parseBoolean(data);
	}

	public static boolean putBooleanSetting(Context context, String key, boolean value){
		ContentValues values = new ContentValues();
		values.put("_key_", key);
		values.put("_value_", value);
		// The key goes in the _key_ value rather than the uri path, and success means the provider
		// returned a non-null uri.
		Uri uri = new KvConfigUri("com.quamedex.variety").buildUriBuilder("boolean").build();
		return context.getContentResolver().insert(uri, values) != null;
	}
}
