/*
 * Picks account storage keys and file locations by region: each getter returns the overseas
 * variant when the constructor flag is true and the domestic one otherwise. Token and user files
 * sit under the app's external cache directory and the track directory under
 * FileUtil.getStorageRoot. The static picture directory is the same for both regions.
 */
package app.common.util;

import android.content.Context;

import java.io.File;

public class AccountPaths {

    private boolean overseas;

    public AccountPaths(boolean overseas) {
        this.overseas = overseas;
    }


    public static File getPicDir(Context context) {
        return new File(context.getExternalCacheDir(), "pic");
    }

    public String getTokenKey(){
        return  overseas ? "AccountOsTokenKey" : "AccountTokenKey";
    }

    public String getUserKey(){
        return  overseas ? "AccountOsUserKey" : "AccountUserKey";
    }

    public File getUserFile(Context context) {
        return overseas ? new File(context.getExternalCacheDir(), ".cardoor/osuser") :
                new File(context.getExternalCacheDir(), ".cardoor/user");
    }

    public File getTokenFile(Context context) {
        return overseas ? new File(context.getExternalCacheDir(), ".cardoor/ostoken") :
                new File(context.getExternalCacheDir(), ".cardoor/token");
    }

    public File getTrackFile(Context context) {
        return overseas ? new File(FileUtil.getStorageRoot(context), ".cardoor/ostrack") :
                new File(FileUtil.getStorageRoot(context), ".cardoor/track");
    }
}
