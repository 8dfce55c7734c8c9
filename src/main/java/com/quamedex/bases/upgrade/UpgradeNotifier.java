/*
 * Abstract presenter for one upgrade session. Subclasses build the dialog and render results,
 * while the final methods tie dialog and download events back to the session. A dismissed dialog
 * finishes the session. A finished download goes to onDownloaded and, when an app id is present,
 * is reported by a POST request. The empty hooks receive start, progress, pause and error events
 * posted by the download callback.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.http.request.Callback2;
import app.http.request.DefaultRequestManager;
import app.http.request.JsonRequestBody;
import app.http.request.Request2;
import app.http.request.RequestBuilder;
import app.http.request.RequestOptions;
import app.util.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * 自升级提示框.
 */
public abstract class UpgradeNotifier implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {

    /**
     * Only logs the report's outcome; nothing in the session depends on it.
     */
    private static class ReportCallback implements Callback2<String> {
        @Override
        public void onSuccess(String s) {
            LogUtils.logJson("自升级成功上报结果", s);
        }

        @Override
        public void onFailure(Exception e) {
            LogUtils.debugDefaultTag("自升级成功上报错误：" + e.getMessage());
        }
    }

    /**
     * Attached by the session builder; finish sets it to null together with the result listener.
     */
    protected UpgradeSession session;
    private UpgradeResultListener resultListener;

    abstract protected String getAppId();

    void attachSession(UpgradeSession session) {
        this.session = session;
    }

    public abstract Dialog createDialog(Activity activity);

    public void onShown(Dialog dialog) {

    }

    public void onProgress(long current, long total) {

    }

    public void onError(Throwable t) {

    }

    public void onPause() {

    }

    public void onDownloaded(File downloadFile) {

    }

    public void onDismissed(Dialog dialog) {

    }

    /**
     * Needs an attached session for the request info. The body is a JSON object of appId, cid and
     * strategyId sent to getUrl() with the Origin-Flag header, and its callback runs off the main
     * thread.
     */
    public final void reportDownload(File file) {
        this.onDownloaded(file);
        String appId = getAppId();
        // 如果没有appId，那么不进行上报
        if (!TextUtils.isEmpty(appId)) {
            RequestOptions options = new RequestOptions();
            UpgradeRequestInfo requestInfo = session.getRequestInfo();

            // TreeMap iterates keys in sorted order: appId, cid, strategyId.
            Map<String,Object> map = new TreeMap<>();
            map.put("appId",appId);
            map.put("cid",requestInfo.getCid());
            map.put("strategyId",requestInfo.getStrategyId());

            options.putHeader("Origin-Flag", requestInfo.getOriginFlag());
            DefaultRequestManager manager = DefaultRequestManager.getInstance();
            RequestBuilder builder = new Request2.Builder();
            builder.setUrl(requestInfo.getUrl());
            builder.setMethod("POST");
            builder.setBody(new JsonRequestBody(map));
            builder.setOptions(options);
            builder.setCallbackOnMainThread(false);
            builder.setCallback(new ReportCallback());
            manager.execute(builder.build());
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.onDismissed((Dialog) dialog);
        if (session != null) {
            // 升级提示检测框弹窗结束后，需要清理缓存的信息
            session.finish();
        }
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        this.onShown((Dialog) dialog);
    }

    public abstract void showResult(BaseUpgradeResult result);

    public void onStart() {

    }

    public void setResultListener(UpgradeResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Called by UpgradeChecker before the interceptor is asked, so showResult and the listener see
     * results whose dialog is later suppressed too.
     */
    void dispatchResult(BaseUpgradeResult result) {
        showResult(result);
        if (resultListener != null) {
            resultListener.onUpgradeResult(result);
        }
    }
}
