/*
 * Wraps the support RecyclerView so that its minimum width and height are rescaled through
 * AutoFitUtils on every call, and its padding and layout params on the first call only, each
 * tracked by its own counter. Every constructor ends in the three-argument one, which reads the
 * auto-fit flag from the attributes. The flag is stored and reported through getEnabledAutoFit.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.util.AutoFitUtils;

/**
 * 描述：RecyclerView自适应修改
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView implements AutoFit {

    private boolean enabledAutoFit = true;

    private int paddingApplied = 0;
    private int layoutApplied = 0;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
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

    public void setEnabledAutoFit(boolean enabledAutoFit) {
        this.enabledAutoFit = enabledAutoFit;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Params are passed to applyAutoFit before the superclass stores them, and only on the
        // first call.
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
        // Only the first padding is scaled, so reading padding back and setting it again does not
        // scale it twice.
        if (paddingApplied == 0) {
            super.setPadding(AutoFitUtils.scaleHorizontal(this, left), AutoFitUtils.scaleHeight(this, top), AutoFitUtils.scaleHorizontal(this, right), AutoFitUtils.scaleHeight(this, bottom));
            paddingApplied++;
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }
}
