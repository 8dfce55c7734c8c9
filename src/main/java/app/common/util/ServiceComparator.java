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
            // Missing meta-data or an empty version makes the pair compare equal.
            if (applicationInfo.metaData == null || anotherApplicationInfo.metaData == null) {
                return 0;
            }
            String sdkVersion =
                    applicationInfo.metaData.getString("cn.mellator.account.android.version");
            String anotherSdkVersion =
                    anotherApplicationInfo.metaData.getString("cn.mellator.account.android.version");
            if (TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(anotherSdkVersion)) {
                return 0;
            }
            // Dots are dropped before parsing, so "1.2.3" becomes 123.
            String cleanedVersion1 = sdkVersion.replaceAll("\\.", "");
            String cleanedVersion2 = anotherSdkVersion.replaceAll("\\.", "");
            LogUtils.debug("ServiceComparable", "sdkVersion %s-%s anotherSdkVersion %s" +
                    "-%s", applicationInfo, cleanedVersion1, anotherApplicationInfo, cleanedVersion2);
            int sdkInt = Integer.parseInt(cleanedVersion1);
            int anotherSdkInt = Integer.parseInt(cleanedVersion2);
            if (sdkInt == anotherSdkInt) {
                return anotherPackageName.compareTo(packageName);
            } else if (anotherSdkInt - sdkInt > 0) {
                return 1;
            } else {
                return -1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any failure, such as a non-numeric version or an uninstalled package, also yields 0.
        return 0;
    }
}
