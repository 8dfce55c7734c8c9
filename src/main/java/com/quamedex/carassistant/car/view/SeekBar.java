/*
 * A SeekBar whose size values pass through AutoFitUtils. The first LayoutParams and the first
 * padding are adjusted once, and minimum width and height are scaled on every call. The auto-fit
 * flag comes from the XML attributes when the view is inflated and is exposed through AutoFit.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.util.AutoFitUtils;

public class SeekBar extends android.widget.SeekBar implements AutoFit {

    private boolean enabledAutoFit = true;

    /**
     * Field initializers run after the superclass constructor, so any padding set during that
     * constructor leaves this at 0 and the next setPadding is still scaled.
     */
    private int paddingCount = 0;

    private int layoutCount = 0;

    public SeekBar(Context context) {
        // Reads no attributes, so enabledAutoFit keeps its initial true.
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        // No counter here: every call scales the value it gets, so pass an unscaled one.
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
