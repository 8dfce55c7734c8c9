/*
 * Holds the parts and state of one upgrade flow, normally assembled by Builder. State moves from
 * idle to start, upgrade_check_start, upgrade_check_finish and finish. UpgradeManager.bindSession,
 * the checker's startCheck and transmitResult drive those steps. finish detaches the notifier and
 * download callback so late events are dropped. detachChecker cancels the check and closes
 * whichever stage was reached.
 */
package com.quamedex.bases.upgrade;

import android.text.TextUtils;

import app.util.Preconditions;
import app.util.LogUtils;

/**
 * 保存一次升级流程的状态.
 */
public final class UpgradeSession implements UpgradeSessionAware {
    private UpgradeChecker checker;
    private UpgradeNotifier notifier;
    private UpgradeCallbackBase downloadCallback;
    private Object extraData;
    private SessionListener sessionListener;
    private UpgradeListener interceptor;
    private boolean forced = false;
    private FileValidator validator;
    /**
     * Plain strings compared with TextUtils.equals; this class sets start, upgrade_check_start,
     * upgrade_check_finish and finish.
     */
    private String state = "idle";
    private UpgradeRequestInfo requestInfo;

    UpgradeSession(UpgradeRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public FileValidator getValidator() {
        return validator;
    }

    public UpgradeRequestInfo getRequestInfo() {
        return requestInfo;
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * Cleanup runs once: a second call finds state finish and only logs. Detaching to null makes
     * posted download events and notifier work skip the session.
     */
    public void finish() {
        LogUtils.debugDefaultTag("onSessionFinish()");
        if (!TextUtils.equals(state, "finish")) {
            setState("finish");
            if (downloadCallback != null) {
                downloadCallback.attachSession(null);
            }
            if (notifier != null) {
                notifier.attachSession(null);
                notifier.setResultListener(null);
            }
        }
    }

    public void start() {
        LogUtils.debugDefaultTag("onSessionStart()");
        setState("start");
    }

    public void checkFinished() {
        LogUtils.debugDefaultTag("onUpgradeCheckFinish()");
        setState("upgrade_check_finish");
        if (sessionListener != null) {
            sessionListener.onFinish();
        }
    }

    public void checkStarted() {
        LogUtils.debugDefaultTag("onUpgradeCheckStart()");
        setState("upgrade_check_start");
        if (sessionListener != null) {
            sessionListener.onStart();
        }
    }

    /**
     * Requires a checker, which build guarantees; start is set before startCheck moves the state
     * on.
     */
    void attachChecker() {
        start();
        checker.startCheck();
    }

    public UpgradeListener getInterceptor() {
        return interceptor;
    }

    /**
     * Example: unbinding mid-check (upgrade_check_start) first sends checkFinished, so the
     * listener's onStart gets a matching onFinish, then finishes. In idle or finish only
     * cancelCheck runs.
     */
    void detachChecker() {
        checker.cancelCheck();
        if (TextUtils.equals(state, "start")) {
            finish();
        } else if (TextUtils.equals(state, "upgrade_check_start")) {
            // 发送检测结束
            checkFinished();
            finish();
        } else if (TextUtils.equals(state, "upgrade_check_finish")) {
            finish();
        }
    }

    public Object getExtraData() {
        return extraData;
    }

    /**
     * Without a callback from the builder, a DefaultUpgradeListener attached to this session is
     * created for the caller.
     */
    public UpgradeCallbackBase getDownloadCallback() {
        UpgradeCallbackBase callback = downloadCallback;
        if (callback == null) {
            callback = new DefaultUpgradeListener();
            callback.attachSession(this);
        }
        return callback;
    }

    public UpgradeNotifier getNotifier() {
        return notifier;
    }

    /**
     * Every state change goes through this synchronized setter.
     */
    private synchronized void setState(String state) {
        this.state = state;
    }

    public interface SessionListener {
        void onFinish();

        void onStart();
    }

    public static class Builder {
        private UpgradeSession session;

        /**
         * The builder fills one session instance directly, so setters called after build still
         * change the built session.
         */
        public Builder(UpgradeRequestInfo requestInfo) {
            session = new UpgradeSession(requestInfo);
        }

        public Builder setChecker(UpgradeChecker checker) {
            session.checker = checker;
            return this;
        }

        public Builder setNotifier(UpgradeNotifier notifier) {
            session.notifier = notifier;
            return this;
        }

        public Builder setSessionListener(SessionListener sessionListener) {
            session.sessionListener = sessionListener;
            return this;
        }

        public Builder setDownloadCallback(UpgradeCallbackBase downloadCallback) {
            session.downloadCallback = downloadCallback;
            // Attached at once, so its dispatches reach this session even before build.
            if (downloadCallback != null) {
                downloadCallback.attachSession(session);
            }
            return this;
        }

        public Builder setInterceptor(UpgradeListener interceptor) {
            session.interceptor = interceptor;
            return this;
        }

        public Builder setForced(boolean forced) {
            session.forced = forced;
            return this;
        }

        public Builder setValidator(FileValidator validator) {
            session.validator = validator;
            return this;
        }

        /**
         * Fails through Preconditions when the checker or notifier is missing; both are then
         * attached so their session field points here.
         */
        public UpgradeSession build() {
            // 升级检测方案
            Preconditions.requireNonNullWithMessage(session.checker, "upgradeChecker == null.");
            session.checker.attachSession(session);
            // 升级消息提示框
            Preconditions.requireNonNullWithMessage(session.notifier, "upgradeCheckNotifier == null.");
            session.notifier.attachSession(session);

            return session;
        }
    }
}
