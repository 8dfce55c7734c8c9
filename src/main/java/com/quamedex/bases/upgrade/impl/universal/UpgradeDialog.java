/*
 * Shows the upgrade prompt as a Dialog and reflects download progress in it. showResult stores the
 * check result first. createDialog then inflates the layout, hides the progress views, applies the
 * force rules, wires the listeners and fills in the text. onShown marks the dialog visible and
 * reports a failed check. The update button either reuses a cached APK from the external cache
 * directory or starts a download through the session's download callback. onStart and onProgress
 * switch to the progress views, while onPause, onDownloaded and onError switch back through
 * resetState.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamedex.bases.upgrade.BaseUpgradeResult;
import com.quamedex.bases.upgrade.FileValidator;
import com.quamedex.bases.upgrade.UpgradeCallbackBase;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeNotifier;
import com.quamedex.bases.upgrade.UpgradeUtils;

import app.util.AppUtils;
import app.util.IntParser;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import java.io.File;
import java.util.Locale;

/**
 * 普通更新提示对话框
 *
 */
public class UpgradeDialog extends UpgradeNotifier {

    private UpgradeResult result;
    private UpgradeInfo upgradeInfo;
    /**
     * Views are inflated and strings read through this resources application, while app info, the
     * version and files come from getApplication().
     */
    private Context context = UpgradeManager.getInstance().getResourcesApplication();
    /**
     * progressShown stops showProgress from repeating its work. dialogShown, set in onShown, keeps
     * the progress views from appearing before the dialog is on screen.
     */
    private boolean progressShown = false;
    private boolean dialogShown = false;
    private boolean upgradeAvailable;

    private ImageView iconView;
    private Button updateButton;
    private TextView titleView;
    private TextView versionView;
    private TextView contentView;
    private TextView downloadingView;
    private TextView downloadedView;
    private TextView downloadPercentView;
    private TextView progressView;
    private ProgressBar progressBar;
    private ImageView closeView;
    private TextView updateHintView;

    /**
     * Fills in the current version, the upgrade description and the app's name and icon; it runs
     * at the end of createDialog, after all views are found.
     */
    private void bindData() {
        AppUtils.AppInfo info = AppUtils.getAppInfo(UpgradeManager.getInstance().getApplication());

        versionView.setText(String.format(Locale.ENGLISH, context.getString(R$string.upgrade_current_version), AppUtils.getVersionName(UpgradeManager.getInstance().getApplication())));

        if (upgradeAvailable && upgradeInfo != null) {
            contentView.setText(upgradeInfo.getDescribe());
        } else {
            // Without an available upgrade, the content text keeps the layout's own text and the
            // update hint is hidden while still taking its space.
            updateHintView.setVisibility(View.INVISIBLE);
        }

        titleView.setText(info.getName());
        iconView.setImageDrawable(info.getIcon());
    }

    private void showProgress() {
        // Returns early if progress is already showing or onShown has not run yet, so an onStart
        // or onProgress before the dialog appears changes nothing.
        if (progressShown) return;
        if (!dialogShown) return;

        ViewUtils.hide(updateButton);

        ViewUtils.show(progressView, progressBar, downloadingView, downloadedView, downloadPercentView);

        LogUtils.errorDefaultTag("进度显示 show");
        // progressShown is set only when the progress bar was found, so without it every later
        // call repeats the view switch.
        if (progressBar != null) {
            progressShown = true;
        }

    }

    /**
     * Returns to the idle state. The update button shows only when an upgrade is available, and
     * all progress views are hidden so the next onProgress brings them back.
     */
    private void resetState() {
        progressShown = false;

        if (upgradeAvailable) {
            ViewUtils.show(updateButton);
        } else {
            ViewUtils.hide(updateButton);
        }

        ViewUtils.hide(downloadingView, progressView, progressBar, downloadedView, downloadPercentView);
    }

    private void bindListeners(final Dialog dialog) {

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.errorDefaultTag("点击更新");
                // The click does nothing when no upgrade info was received.
                if (upgradeInfo != null) {
                    if (TextUtils.isEmpty(upgradeInfo.getPath())) {
                        ToastUtils.showToast(R$string.upgrade_address_error);
                    } else {
                        // A file left by an earlier download of this version is reused only if
                        // UpgradeUtils.isPackageNewer accepts it against the server flag and then
                        // the validator, or the installer, succeeds. Every other case falls
                        // through to delete and download again.
                        File file = getApkFile(upgradeInfo.getVersion());

                        if (file.exists()) {
                            LogUtils.debugDefaultTag("更新包已存在");
                            if (UpgradeUtils.isPackageNewer(UpgradeManager.getInstance().getApplication(), file.getAbsolutePath(), IntParser.parseInt(upgradeInfo.getFlag()))) {
                                LogUtils.debugDefaultTag("通过更新包检查");
                                FileValidator validator = session.getValidator();
                                // When the session supplies a validator, it runs in place of a
                                // direct install.
                                boolean succ = validator != null ? validator.validate(file) : UpgradeUtils.installApk(file);

                                if (succ) {
                                    LogUtils.debugDefaultTag("打开更新包成功");
                                    return;
                                } else {
                                    LogUtils.debugDefaultTag("打开更新包失败");
                                }
                            } else {
                                LogUtils.debugDefaultTag("更新包检查不通过");
                            }
                        } else {
                            LogUtils.debugDefaultTag("更新包不存在");
                        }

                        // Deleting first makes the download write to a fresh file at the same
                        // path; for a missing file this does nothing.
                        file.delete();

                        UpgradeCallbackBase downloadCallback = session.getDownloadCallback();
                        downloadCallback.download(upgradeInfo.getPath(), getApkFile(upgradeInfo.getVersion()));
                    }
                }

            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On forced upgrades the close icon is invisible, so this path is not reachable
                // from the user there.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onShown(Dialog dialog) {
        // From here on showProgress is allowed to switch views.
        dialogShown = true;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The attributes are written back unchanged before the fullscreen flag is set on the
        // dialog window.
        window.setAttributes(params);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // After a failed check, the content shows the failure tip and the toast tells no network
        // apart from a failed request. result has to be set by showResult before this runs.
        if (!result.isSuccess()) {
            LogUtils.debug("CommonCheckNotifier", "更新失败：%s", result.getError());
            contentView.setText(R$string.upgrade_check_fail_tips);

            if (!NetworkUtils.isNetworkAvailable(UpgradeManager.getInstance().getApplication())) {
                ToastUtils.showToast(context, R$string.upgrade_network_error_check);
            } else {
                ToastUtils.showToast(context, R$string.upgrade_net_work_request_fail);
            }
        }
    }

    @Override
    public Dialog createDialog(Activity activity) {
        View view = LayoutInflater.from(context).inflate(R$layout.upgrade_app_layout, null, false);

        iconView = view.findViewById(R$id.imageView_update_icon);
        closeView = view.findViewById(R$id.imageView_close);
        updateButton = view.findViewById(R$id.button_update);

        titleView = view.findViewById(R$id.textView_title);
        versionView = view.findViewById(R$id.textView_version);

        contentView = view.findViewById(R$id.textView_content);

        downloadingView = view.findViewById(R$id.tv_downloading);
        downloadedView = view.findViewById(R$id.tv_downloaded);
        downloadPercentView = view.findViewById(R$id.tv_download_percent);
        progressView = view.findViewById(R$id.tv_download_progress);
        progressBar = view.findViewById(R$id.progress);
        updateHintView = view.findViewById(R$id.textView_update_hint);
        // Progress views start hidden, and the update button shows only if an upgrade is
        // available.
        resetState();

        final Dialog dialog = new Dialog(activity, R$style.UpgradeDialogStyle);
        dialog.setContentView(view);

        // A forced upgrade cannot be cancelled by back or by touching outside and hides the close
        // icon, leaving the update button as the only action.
        if (upgradeAvailable && upgradeInfo.isForce()) {
            dialog.setCancelable(false);
            closeView.setVisibility(View.INVISIBLE);
        }

        bindListeners(dialog);
        bindData();

        return dialog;
    }

    @Override
    public void onStart() {
        if (!progressShown) {
            showProgress();
        }
    }

    /**
     * This has to run before createDialog and onShown, which read the fields it sets. A result
     * without a response leaves upgradeInfo null.
     */
    @Override
    public void showResult(BaseUpgradeResult result) {
        LogUtils.debugDefaultTag("onReceiveResult = %s", result);
        // Only UpgradeResult instances are accepted; any other result type throws
        // ClassCastException.
        this.result = (UpgradeResult) result;
        UpgradeResponse response = this.result.getResponse();
        upgradeInfo = response != null ? response.getUpgradeInfo() : null;

        upgradeAvailable = this.result.isUpgradeAvailable();
    }

    @Override
    public void onPause() {
        LogUtils.debugDefaultTag("下载更新包暂停");
        resetState();
    }

    private File getApkFile(String version) {
        // Example: package com.example.app and version 1.2.0 give com.example.app_1.2.0.apk. The
        // click handler both checks and downloads to this same name, so a finished download is
        // found on the next click.
        String fileName = AppUtils.getPackageName(UpgradeManager.getInstance().getApplication()) + "_" + version + ".apk";
        return new File(UpgradeManager.getInstance().getApplication().getExternalCacheDir(), fileName);
    }

    @Override
    public String getAppId() {
        // Returns null unless a response with upgrade info was received.
        if (result != null && result.getResponse() != null) {
            UpgradeInfo info = result.getResponse().getUpgradeInfo();
            if (info != null) {
                return info.getAppId();
            }
        }

        return null;
    }

    @Override
    public void onProgress(long current, long total) {
        if (!progressShown) {
            showProgress();
        }
        // Percent of bytes received: current 512 of total 2048 gives 25. Equal values give exactly
        // 100 without going through float math.
        int progress = (current == total) ? 100 : (int) (current * 100.0F / total);

        if (progressBar != null) {
            // The maximum is set to 100 on every update so the percent maps directly onto the bar.
            progressBar.setMax(100);
            progressBar.setProgress(progress);
        }

        if (progressView != null) {
            progressView.setText(String.valueOf(progress));
        }

        LogUtils.debugDefaultTag("下载更新包进度 current = %s, total = %s, progress = %s", current, total, progress);
    }

    @Override
    public void onDownloaded(File file) {
        LogUtils.debugDefaultTag("下载更新包成功 %s", file);
        // Both a finished and a failed download return the dialog to its button state.
        resetState();
    }

    @Override
    public void onError(Throwable throwable) {
        LogUtils.debugDefaultTag("下载更新包失败 %s", throwable.getCause());
        resetState();
    }

}
