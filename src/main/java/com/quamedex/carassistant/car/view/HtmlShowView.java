/*
 * Supplies the body of a dialog that shows a web page under a title, with a close button, a
 * progress bar and an error panel. The dialog calls createView first, which inflates the layout
 * into this frame, stores the dialog and starts loading the URL. onShow and onDismiss then work on
 * the views set up there. A WebViewClient switches between the progress bar, the page and the
 * error panel, sharing the loadFailed flag between its callbacks. A tap on the error panel reloads
 * the URL given to the constructor.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.util.LogUtils;
import com.quamedex.carassistant.car.util.ResUtil;

public class HtmlShowView extends FrameLayout implements CallbackDialog.DialogCallback, View.OnClickListener {

    private android.webkit.WebView webView;
    private String title;
    private String url;
    private DialogInterface dialog;
    private FrameLayout errorLayout;
    private android.widget.ProgressBar progressBar;
    /**
     * Starts false, so a page that finishes without an error is made visible.
     */
    private boolean loadFailed = false;

    public HtmlShowView(Context context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Only the close button is handled. It dismisses the dialog stored by createView, so
        // createView must have run first.
        switch (viewId) {
            case R.id.close: {
                dialog.dismiss();
                break;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Frees the WebView when the dialog goes away; after destroy the WebView must not be used
        // again.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Drops any existing background, then sets one that ResUtil builds from the white color
        // resource.
        ResUtil.clearBackground(this);
        setBackground(ResUtil.createBackground(android.R.color.white, 15));
    }

    @Override
    public View createView(Context mContext, DialogInterface dialog) {
        this.dialog = dialog;
        //用LayoutInflater来引用布局
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_html_show, this, true);
        view.findViewById(R.id.close).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        progressBar = view.findViewById(R.id.pr);
        errorLayout = view.findViewById(R.id.error_page);
        webView = view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Renders page text at 150 percent of its default size.
        webSettings.setTextZoom(150);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.logDebug("HtmlShowView", "onPageFinished");
                progressBar.setVisibility(GONE);
                webView.setVisibility(loadFailed ? INVISIBLE : VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.logDebug("HtmlShowView", "onPageStarted");
                // The about:blank load issued on error keeps the error page. Every other page start
                // resets; onPageFinished reads the flag to keep the WebView hidden after a failure.
                if ("about:blank".equals(url)) {
                    return;
                }
                loadFailed = false;
                errorLayout.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.logDebug("HtmlShowView", "-------------- description = " + description);
                loadFailed = true;
                progressBar.setVisibility(GONE);
                webView.loadUrl("about:blank");
                webView.setVisibility(INVISIBLE);
                errorLayout.setVisibility(VISIBLE);
                errorLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reloads the url field given to the constructor, not the failing URL.
                        // Each error replaces this listener with a new one.
                        webView.loadUrl(url);
                    }
                });

            }
        });

        return this;
    }

}
