/*
 * Wraps the platform image view so that its padding, minimum size and first layout params are
 * rescaled through AutoFitUtils. The XML constructor reads the auto-fit flag and then re-sets the
 * inflated padding so that it is scaled once. The one-argument constructor does neither. Padding
 * and layout params are scaled only while the flag is set, and only on the first scaled call.
 * Minimum sizes are scaled on every call.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.util.AutoFitUtils;

public class ImageView extends android.widget.ImageView implements AutoFit {

    private boolean enabledAutoFit = true;

    private int paddingApplied = 0;
    private int layoutApplied = 0;

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // The flag is read first, so XML padding is left unscaled when the attribute turns auto-fit
        // off.
        enabledAutoFit = AutoFitUtils.isAutoFitEnabled(context, attrs);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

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
        // The counter rises only on a scaled call. With the flag off, every params object passes
        // through unchanged, and a later scaled call is still possible.
        if (layoutApplied == 0 && enabledAutoFit) {
            AutoFitUtils.applyAutoFit(this, params);

            super.setLayoutParams(params);
            layoutApplied++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Scaled on every call, whatever the flag holds, so each value passed here is rescaled
        // afresh.
        super.setMinimumHeight(AutoFitUtils.scaleHeight(this, minHeight));
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(AutoFitUtils.scaleHorizontal(this, minWidth));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (enabledAutoFit && paddingApplied == 0) {
            super.setPadding(AutoFitUtils.scaleHorizontal(this, left), AutoFitUtils.scaleHeight(this, top), AutoFitUtils.scaleHorizontal(this, right), AutoFitUtils.scaleHeight(this, bottom));
            paddingApplied++;
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }
}
