/*
 * Wraps the platform radio group so that its minimum width and height are rescaled through
 * AutoFitUtils on every call, and its padding and layout params on the first call only. Both
 * constructors end in the two-argument one, which reads the auto-fit flag from the attributes.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.util.AutoFitUtils;

public class RadioGroup extends android.widget.RadioGroup implements AutoFit {

    private boolean enabledAutoFit = true;

    private int paddingApplied = 0;
    private int layoutApplied = 0;

    public RadioGroup(Context context) {
        this(context, null);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        enabledAutoFit = AutoFitUtils.isAutoFitEnabled(context, attrs);

    }

    @Override
    public boolean getEnabledAutoFit() {
        return enabledAutoFit;
    }

    public void setEnabledAutoFit(boolean enabledAutoFit) {
        this.enabledAutoFit = enabledAutoFit;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only the first params are scaled before reaching the superclass; the counter never
        // resets.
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
        // Left and right use scaleHorizontal, and top and bottom use scaleHeight. After the first
        // call, values pass through as given.
        if (paddingApplied == 0) {
            super.setPadding(AutoFitUtils.scaleHorizontal(this, left), AutoFitUtils.scaleHeight(this, top), AutoFitUtils.scaleHorizontal(this, right), AutoFitUtils.scaleHeight(this, bottom));
            paddingApplied++;
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

}
