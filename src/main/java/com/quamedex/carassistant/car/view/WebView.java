/*
 * A WebView whose first LayoutParams and first padding go through AutoFitUtils once, and whose
 * minimum sizes are scaled on every call. The auto-fit flag is read from the XML attributes and
 * exposed through AutoFit.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.util.AutoFitUtils;

public class WebView extends android.webkit.WebView implements AutoFit {

    private boolean enabledAutoFit = true;

    private int paddingCount = 0;

    /**
     * Starts at 0 after construction; the first setLayoutParams adjusts its params and raises this
     * to 1, after which params are set as given.
     */
    private int layoutCount = 0;

    public WebView(Context context) {
        // Skips readAutoFitAttr, so enabledAutoFit stays at its initial true.
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAutoFitAttr(context, attrs);
    }

    private void readAutoFitAttr(Context context, AttributeSet attrs) {
        enabledAutoFit = AutoFitUtils.isAutoFitEnabled(context, attrs);
    }

    @Override
    public boolean getEnabledAutoFit() {
        return enabledAutoFit;
    }

    public void setEnabledAutoFit(boolean value) {
        enabledAutoFit = value;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (layoutCount == 0) {
            AutoFitUtils.applyAutoFit(this, params);
            super.setLayoutParams(params);
            layoutCount += 1;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(AutoFitUtils.scaleHeight(this, minHeight));
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(AutoFitUtils.scaleWidth(this, minWidth));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (paddingCount == 0) {
            // Example: a first setPadding(10, 4, 10, 4) scales left and right by width and top and
            // bottom by height; a second identical call sets 10, 4, 10, 4 unscaled.
            super.setPadding(AutoFitUtils.scaleWidth(this, left),
                    AutoFitUtils.scaleHeight(this, top),
                    AutoFitUtils.scaleWidth(this, right),
                    AutoFitUtils.scaleHeight(this, bottom));

            paddingCount += 1;
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }
}
