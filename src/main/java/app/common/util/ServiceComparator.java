/*
 * Orders resolved services by a version string that each service's package declares in its
 * manifest meta-data. Both packages are looked up through the PackageManager on every comparison.
 * Any failure, such as an uninstalled package or a version part that is not a number, makes the
 * two services compare as equal.
 */
package app.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.util.LogUtils;

import java.util.Comparator;

/**
 * Puts services with the higher "cn.mellator.account.android.version" meta-data first. Equal
 * versions are ordered by package name, descending.
 */
public class ServiceComparator implements Comparator<ResolveInfo> {

    private Context context;

    public ServiceComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(ResolveInfo resolveInfo, ResolveInfo anotherResolveInfo) {

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = resolveInfo.serviceInfo.applicationInfo.packageName;
            String anotherPackageName = anotherResolveInfo.serviceInfo.applicationInfo.packageName;
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            ApplicationInfo anotherApplicationInfo = packageManager.getApplicationInfo(anotherPackageName,
                    PackageManager.GET_META_DATA);
            String sdkVersion = applicationInfo.metaData == null ? null :
                    applicationInfo.metaData.getString("cn.mellator.account.android.version");
            String anotherSdkVersion = anotherApplicationInfo.metaData == null ? null :
                    anotherApplicationInfo.metaData.getString("cn.mellator.account.android.version");
            // Missing meta-data or an empty version counts as version 0, the lowest. Versions are
            // compared part by part, so "1.3.0" is higher than "1.2.10"; a missing part counts as 0.
            String[] cleanedVersion1 = (TextUtils.isEmpty(sdkVersion) ? "0" : sdkVersion).split("\\.");
            String[] cleanedVersion2 = (TextUtils.isEmpty(anotherSdkVersion) ? "0" : anotherSdkVersion).split("\\.");
            LogUtils.debug("ServiceComparable", "sdkVersion %s-%s anotherSdkVersion %s" +
                    "-%s", applicationInfo, sdkVersion, anotherApplicationInfo, anotherSdkVersion);
            // Loops over the longer of the two part lists. For "1.9" against "1.10", the second
            // parts are 9 and 10 and the other minus this one is positive, so 1 is returned and
            // "1.10" sorts first.
            for (int i = 0; i < Math.max(cleanedVersion1.length, cleanedVersion2.length); i++) {
                // Integer.parseInt throws NumberFormatException on a part like "2b" or one with
                // spaces, which lands in the catch and yields 0.
                int sdkInt = i < cleanedVersion1.length ? Integer.parseInt(cleanedVersion1[i]) : 0;
                int anotherSdkInt = i < cleanedVersion2.length ? Integer.parseInt(cleanedVersion2[i]) : 0;
                if (sdkInt == anotherSdkInt) {
                    continue;
                } else if (anotherSdkInt - sdkInt > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
            // Only reached when every part matches, as with "1.2" and "1.2.0"; then a package
            // named b sorts before one named a.
            return anotherPackageName.compareTo(packageName);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
