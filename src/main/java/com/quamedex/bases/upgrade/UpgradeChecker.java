/*
 * Base for an update check. The session calls startCheck, the subclass runs check, and later it
 * hands its result to transmitResult. On the main thread, transmitResult ends the check and lets
 * the notifier and interceptor see the result. It then shows the notifier's dialog over the
 * current activity, or otherwise finishes the session.
 */
package com.quamedex.bases.upgrade;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import app.util.LogUtils;

/**
 * 执行更新检查操作.
 */
public abstract class UpgradeChecker {
    protected UpgradeSession session;
    private CheckFinishListener finishListener;

    final void attachSession(UpgradeSession session) {
        this.session = session;
    }

    public abstract void cancelCheck();

    /**
     * Marks the session as checking (state upgrade_check_start, listener onStart) before the
     * subclass begins. It needs a session attached, which build does.
     */
    final void startCheck() {
        session.checkStarted();
        if (finishListener != null) {
            finishListener.onFinished();
        }
        check();
    }

    public abstract void check();

    public final void transmitResult(final String tag, final BaseUpgradeResult result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("%s transmitResult  session = %s", tag, session);
                if (session == null) {
                    return;
                }
                // 升级检测结束
                session.checkFinished();
                // 将提示框的消息显示逻辑封装在notifier中
                session.getNotifier().dispatchResult(result);
                // 是否应该进行拦截处理
                if (session.getInterceptor() != null && !session.getInterceptor()
                        .shouldShow(session, result)) {
                    LogUtils.debugDefaultTag("拦截更新弹窗弹出");
                    session.finish();
                    return;
                }
                if (UpgradeUtils
                        .isActivityAlive(UpgradeManager.getInstance().getCurrentActivity())) {
                    // 以当前最上层的Activity作为弹框宿主
                    Dialog dialog = session.getNotifier()
                            .createDialog(UpgradeManager.getInstance()
                                    .getCurrentActivity());
                    // A shown dialog leaves the session open; the notifier's onDismiss, registered
                    // just below, ends it later.
                    if (dialog != null) {
                        // 监听升级框消失事件
                        dialog.setOnDismissListener(session.getNotifier());
                        // 监听升级框显示事件
                        dialog.setOnShowListener(session.getNotifier());
                        //显示弹框
                        if (UpgradeUtils.showDialog(dialog)) {
                            if (session.getInterceptor() != null) {
                                session.getInterceptor().onReady();
                            }
                            return;
                        }
                    }
                }
                // Reached when there is no live activity, no dialog, or showing failed, so the
                // session closes here instead of on dismiss.
                session.finish();
            }
        });
    }

    public interface CheckFinishListener {
        void onFinished();
    }
}
