/*
 * Reads one value from the app's own manifest meta-data as a string. The result is an empty string
 * when the key is absent or the package lookup fails, and a non-string value such as an integer 3
 * comes back as "3".
 */
package app.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MetaDataUtil {

    public static String getMetaData(Context context, String key) {
        String value = "";
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none.
            Object valObject = info.metaData == null ? null : info.metaData.get(key);
            if (valObject != null) {
                value = String.valueOf(valObject);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
