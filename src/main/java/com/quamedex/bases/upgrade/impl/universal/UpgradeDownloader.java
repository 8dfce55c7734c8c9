/*
 * Holds one process-wide download callback whose listener installs or validates a finished
 * download. getDownloadManager hands out that shared instance, and the static block attaches the
 * listener once when the class loads. Start, pause and progress events are ignored here. On
 * success it broadcasts action.dismiss.window; on failure it deletes the file and shows a toast.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Intent;

import com.quamedex.bases.upgrade.DefaultUpgradeListener;
import com.quamedex.bases.upgrade.FileValidator;
import com.quamedex.bases.upgrade.UpgradeCallbackBase;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.UpgradeUtils;

import download.Downloader;
import app.util.ToastUtils;

import java.io.File;

public class UpgradeDownloader {
    private static DefaultUpgradeListener downloadManager = new DefaultUpgradeListener();

    static {
        downloadManager.setListener(new Downloader.Listener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onComplete(File file) {
                // The session is gone when the dialog was closed during the download; the
                // download still ends in the install.
                UpgradeSession session = downloadManager.getSession();
                FileValidator validator = session != null ? session.getValidator() : null;

                // Without a validator the file goes straight to the installer; the boolean decides
                // between the dismiss broadcast and cleanup.
                boolean succ = validator != null ? validator.validate(file) : UpgradeUtils.installApk(file);

                if (succ) {
                    Intent intent = new Intent("action.dismiss.window");
                    UpgradeManager.getInstance().getApplication().sendBroadcast(intent);
                } else {
                    // A failed file is deleted so the next click downloads it again instead of
                    // reusing it.
                    file.delete();
                    ToastUtils.showToast(R$string.upgrade_install_update_package_fail);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Download errors only show a toast; no file is touched here.
                ToastUtils.showToast(R$string.upgrade_download_failed);
            }
        });
    }

    public static UpgradeCallbackBase getDownloadManager() {
        return downloadManager;
    }
}
