/*
 * Reads two debug switches from a JSON file on external storage, once, when the class is first
 * loaded. If external storage is not mounted, both flags keep their default of false.
 */
package com.quamedex.carassistant.car.util;

import android.os.Environment;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TestConfig {

    public static boolean apiTestEnabled;

    public static boolean logEnabled;

    static {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory() + "/ExampleCo/Card";
            String fileRead = FileUtils.readFile(path);
            // The raw file content is logged at error level under the TestHelper tag.
            Log.e("TestHelper", "com.quamedex.carassistant.car " + fileRead);
            try {
                JSONObject json = new JSONObject(fileRead);
                // optBoolean gives false for a missing key, and it also accepts the strings "true"
                // and "false".
                apiTestEnabled = json.optBoolean("apiTestEnable");
                logEnabled = json.optBoolean("logEnable");
                if (json.has("key")) {
                    json.optString("key");
                }
                Log.e("TestHelper", "com.quamedex.carassistant.car " + logEnabled);
            } catch (JSONException e) {
                Log.e("TestHelper", "com.quamedex.carassistant.car " + e);
                e.printStackTrace();
            }
        }
    }

}
