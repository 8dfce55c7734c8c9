/*
 * Builds and shows a Toast whose view is either an inflated layout or a styled TextView holding
 * the message. show uses the application context and a long duration. showToast builds the view,
 * lets an optional callback adjust it and shows the toast. It runs on the main thread directly, or
 * posts there when called from any other thread.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.util.AutoFitUtils;

import app.util.AppUtils;

public class ToastBuilder {

    public interface ViewCallback {
        void onViewReady(View view);
    }

    private int textColor;

    /**
     * In pixels; 0 or less selects the scaled default of 24.
     */
    private int textSize;

    /**
     * 0 means no layout, and the message goes into a built TextView; an inflated layout does not
     * receive the message.
     */
    private int layoutRes;

    /**
     * 1 picks translucent_dialog_head_item, and any other value picks its _dark variant.
     */
    private int style;

    private String message;

    private ViewCallback viewCallback;

    /**
     * Replaced by each shown toast, so it holds the latest one.
     */
    private Toast toast;

    public ToastBuilder setTextResource(int text) {
        this.message = AppApplication.instance.getString(text);
        // A missing string id already throws from getString; an empty string throws here.
        if (TextUtils.isEmpty(this.message)) {
            throw new IllegalArgumentException("text can not to be null.");
        }
        return this;
    }

    public void show() {
        showToast(AppApplication.instance, false);
    }

    public void showToast(final Context context, final boolean shortDuration) {
        final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                // A new Toast is built on every call.
                toast = new Toast(context);
                final View view;
                if (layoutRes != 0) {
                    view = LayoutInflater.from(context)
                            .inflate(layoutRes, null, false);
                } else {
                    android.widget.TextView textView = new android.widget.TextView(context);
                    // 0 means unset and becomes opaque white, so a fully transparent color cannot
                    // be chosen.
                    int color = textColor == 0 ? Color.WHITE : textColor;
                    textView.setTextColor(color);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(
                            AutoFitUtils.scaleWidth(AppApplication.instance, 20),
                            AutoFitUtils.scaleHeight(AppApplication.instance, 6),
                            AutoFitUtils.scaleWidth(AppApplication.instance, 20),
                            AutoFitUtils.scaleHeight(AppApplication.instance, 6));
                    int size = textSize > 0 ? textSize : AutoFitUtils.scaleWidth(AppApplication.instance, 24);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                    int resId = style == 1 ? R.drawable.translucent_dialog_head_item : R.drawable.translucent_dialog_head_item_dark;
                    textView.setBackgroundResource(resId);
                    textView.setText(message);
                    view = textView;
                }
                // Runs before setView, so the callback can fill or restyle the inflated layout,
                // which otherwise gets no message.
                if (viewCallback != null) {
                    viewCallback.onViewReady(view);
                }
                toast.setView(view);
                toast.setDuration(shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                toast.show();
            }
        };
        // Run right away, or post to the main looper
        if (AppUtils.isMainThread()) {
            showRunnable.run();
        } else {
            // A Toast needs a Looper on the thread that creates it, so other threads hand the work
            // to the main one.
            new Handler(Looper.getMainLooper()).post(showRunnable);
        }
    }
}
