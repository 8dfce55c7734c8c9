/*
 * A support ViewPager that runs its first LayoutParams and its first padding through AutoFitUtils
 * once, scales minimum sizes on every call, and reports the XML auto-fit flag through AutoFit.
 * setAutoLayoutParams applies the adjustment even when layout params were set before.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.util.AutoFitUtils;

public class ViewPager extends android.support.v4.view.ViewPager implements AutoFit {

    private boolean enabledAutoFit = true;

    /**
     * Field initialization after the superclass constructor resets this to 0; the first setPadding
     * after that is scaled, and later ones are not.
     */
    private int paddingCount = 0;

    private int layoutCount = 0;

    public ViewPager(Context context) {
        // Goes through the attribute constructor with null attrs, so isAutoFitEnabled also runs
        // for views built in code.
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAutoFitAttr(context, attrs);
    }

    private void readAutoFitAttr(Context context, AttributeSet attrs) {
        enabledAutoFit = AutoFitUtils.isAutoFitEnabled(context, attrs);
    }

    @Override
    public boolean getEnabledAutoFit() {
        return enabledAutoFit;
    }

    public void setAutoLayoutParams(ViewGroup.LayoutParams params) {
        //强制有效
        layoutCount = 1;
        AutoFitUtils.applyAutoFit(this, params);
        super.setLayoutParams(params);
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
        // Scaled on every call, unlike padding and layout params.
        super.setMinimumHeight(AutoFitUtils.scaleHeight(this, minHeight));
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(AutoFitUtils.scaleWidth(this, minWidth));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (paddingCount == 0) {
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
