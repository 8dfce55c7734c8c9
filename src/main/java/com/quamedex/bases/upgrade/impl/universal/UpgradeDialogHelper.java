/*
 * Builds an upgrade session and registers it with the UpgradeManager singleton.
 * UpgradeSession.Builder wires in the check request, a dialog notifier, a display policy, an
 * optional file validator and the shared download manager. The shorter overloads pass null for the
 * validator or listener they omit. A session listener shows a blocking loading dialog from onStart
 * to onFinish, but only for forced checks. Both callbacks share one dialog field, so onFinish
 * closes the dialog that the latest onStart opened.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import app.util.LogUtils;
import com.quamedex.bases.upgrade.FileValidator;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeResultListener;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.UpgradeUtils;

public class UpgradeDialogHelper {

    public static UpgradeSession createUpgradeTask(boolean forced,
                                                   UpgradeCheckRequest request) {
        return createUpgradeTask(forced, request, null);
    }

    public static UpgradeSession createUpgradeTask(boolean forced,
                                                   UpgradeCheckRequest request,
                                                   UpgradeResultListener listener) {
        return createUpgradeTask(forced, request, null, listener);
    }

    public static UpgradeSession createUpgradeTask(boolean forced,
                                                   UpgradeCheckRequest request,
                                                   FileValidator validator,
                                                   UpgradeResultListener listener) {
        // The request supplies both the config provider here and the checker below, so it must not
        // be null.
        UpgradeSession.Builder builder = new UpgradeSession.Builder(request.getConfigProvider());
        builder.setForced(forced);
        builder.setChecker(request);
        builder.setNotifier(new UpgradeDialog());
        builder.setInterceptor(new UpgradeDisplayPolicy());
        builder.setValidator(validator);
        builder.setDownloadCallback(UpgradeDownloader.getDownloadManager());
        builder.setSessionListener(new UpgradeSession.SessionListener() {
                    // Shared by onStart and onFinish of this one session; it stays null until a
                    // forced check finds a live activity.
                    Dialog dialog;

                    @Override
                    public void onStart() {
                        // Non-forced checks show nothing and leave dialog null, so onFinish then
                        // does nothing.
                        if (!forced) {
                            LogUtils.debugDefaultTag("后台检查 不弹loading");
                            return;
                        }

                        Activity ac = UpgradeManager.getInstance().getCurrentActivity();
                        if (UpgradeUtils.isActivityAlive(ac)) {
                            //如果之前的dialog还在显示，且合法，则手动dismiss
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = new Dialog(ac, R$style.UpgradeDialogStyle);
                            View contentView = LayoutInflater.from(ac).inflate(R$layout.upgrade_loading, null);
                            dialog.setContentView(contentView);
                            // Not cancelable, so back cannot close it; only onFinish or the next
                            // onStart dismisses it.
                            dialog.setCancelable(false);
                            UpgradeUtils.showDialog(dialog);//弹出dialog
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (dialog != null) {
                            // new Handler() binds to the calling thread's Looper, so onFinish must
                            // run on a thread that has one; the dialog closes 100 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Activity currentAc = UpgradeManager.getInstance().getCurrentActivity();
                                    // The activity is checked again after the delay because it may
                                    // have been destroyed in the meantime; any exception from
                                    // dismiss is ignored.
                                    if (UpgradeUtils.isActivityAlive(currentAc) && dialog.isShowing()) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }, 100);
                        }
                    }
                });
        UpgradeSession session = builder.build();
        // With no listener, the notifier keeps whatever result listener the builder gave it.
        if (listener != null) {
            session.getNotifier().setResultListener(listener);
        }
        // The caller receives the same instance the manager now holds.
        UpgradeManager.getInstance().bindSession(session);
        return session;
    }
}
