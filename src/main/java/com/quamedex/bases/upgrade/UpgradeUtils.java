/*
 * Static helpers for the upgrade flow. They check that an activity is usable and show a dialog
 * only when its host activity is. They also start the package installer for a downloaded file and
 * compare an archive's version code with a target.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import app.util.AppUtils;
import app.util.LogUtils;

import com.quamedex.bases.android.FileProvider;

import java.io.File;

public class UpgradeUtils {
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * 显示Dialog
     *
     * @param dialog 要显示的Dialog
     * @return 是否显示成功
     */
    public static boolean showDialog(Dialog dialog) {
        // A null or already showing dialog fails, as does one whose context does not unwrap to a
        // live Activity; show() is not attempted then.
        if (dialog != null && !dialog.isShowing()) {
            if (isActivityAlive(getDialogActivity(dialog))) {
                dialog.show();
                return true;
            } else {
                LogUtils.debug("Dialog shown failed:%s", "The Dialog bind's Activity was recycled or finished!");
                return false;
            }
        }
        LogUtils.debug("Dialog shown failed:%s", "The Dialog is not valid!");
        return false;
    }

    /**
     * Follows getBaseContext through ContextThemeWrapper layers until an Activity appears; any
     * other context type, such as an Application, gives null.
     */
    private static Activity getDialogActivity(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) {
            if (context instanceof ContextThemeWrapper) {
                context = ((ContextThemeWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return (Activity) context;
    }

    /**
     * 安装apk
     *
     * @param apk 要安装的apk文件
     * @return 是否成功启动安装
     */
    public static boolean installApk(File apk) {
        boolean ret = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Required because the intent starts from the application context, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // On Android N and later a content URI is used, with authority built as the
                // package name plus ".FileProvider", e.g. com.example.app.FileProvider.
                uri = FileProvider.getUriForFile(UpgradeManager.getInstance().getApplication(),
                        String.format("%s.FileProvider",
                                AppUtils.getPackageName(UpgradeManager.getInstance().getApplication())),
                        apk
                );
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            UpgradeManager.getInstance().getApplication().startActivity(intent);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isPackageNewer(Context context, String path, int targetVerCode) {
        boolean ret = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                int packageVersionCode = packageInfo.versionCode;
                // Equal codes count as newer: archive 12 against target 12 returns true. An
                // archive that cannot be parsed gives null info and false.
                boolean newer = packageVersionCode >= targetVerCode;
                LogUtils.errorDefaultTag(" info != null  upgradePkgVerCode : %s, targetVerCode = %s, result = %s", packageVersionCode, targetVerCode, newer);
                ret = newer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
