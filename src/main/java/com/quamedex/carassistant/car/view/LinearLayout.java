/*
 * Wraps the platform linear layout so that its minimum width and height are rescaled through
 * AutoFitUtils on every call, and its padding and layout params on the first call only, each
 * tracked by a counter. The XML constructor reads the auto-fit flag from the attributes; the
 * one-argument constructor leaves it true.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.util.AutoFitUtils;

public class LinearLayout extends android.widget.LinearLayout implements AutoFit {
    private boolean enabledAutoFit = true;

    private int paddingApplied = 0;
    private int layoutApplied = 0;

    public LinearLayout(Context context) {
        super(context);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        enabledAutoFit = AutoFitUtils.isAutoFitEnabled(context, attrs);
    }

    @Override
    public boolean getEnabledAutoFit() {
        return enabledAutoFit;
    }

    /**
     * Scales these params and marks layout as done before handing them on. Any setLayoutParams
     * call after this passes its params through unscaled, even if setLayoutParams itself never
     * ran.
     */
    public void setAutoLayoutParams(ViewGroup.LayoutParams params) {
        layoutApplied = 1;
        AutoFitUtils.applyAutoFit(this, params);
        super.setLayoutParams(params);
    }

    public void setEnabledAutoFit(boolean enabledAutoFit) {
        this.enabledAutoFit = enabledAutoFit;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // A first plain setLayoutParams call scales its params; a second call passes its params on
        // as given.
        if (layoutApplied == 0) {
            AutoFitUtils.applyAutoFit(this, params);

            super.setLayoutParams(params);
            layoutApplied++;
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
        super.setMinimumWidth(AutoFitUtils.scaleHorizontal(this, minWidth));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (paddingApplied == 0) {
            super.setPadding(AutoFitUtils.scaleHorizontal(this, left), AutoFitUtils.scaleHeight(this, top), AutoFitUtils.scaleHorizontal(this, right), AutoFitUtils.scaleHeight(this, bottom));
            paddingApplied++;
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }
}
