/*
 * Wraps the platform radio button so that text size, minimum size, and the first padding and
 * layout params are rescaled through AutoFitUtils. Text goes through a LanguageHelper, which is
 * told of locale changes. Both text-size setters scale: the one-argument setter in pixels, the
 * two-argument setter in the unit given. Every constructor ends in the three-argument one, which
 * reads the auto-fit flag and rescales the inflated text size.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.util.AutoFitUtils;

public class RadioButton extends android.widget.RadioButton implements AutoFit {
    private boolean enabledAutoFit = true;

    private int paddingApplied = 0;
    private int layoutApplied = 0;

    public RadioButton(Context context) {
        this(context, null);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Rescales the pixel size the superclass set, unless the attribute read first turns auto-fit
        // off. With a width factor of 1.5, 20 px becomes 30 px. A second call would scale it again.
        enabledAutoFit = AutoFitUtils.isAutoFitEnabled(context, attrs);
        setTextSize(getTextSize());
    }

    private LanguageHelper languageHelper;

    /**
     * Made on first use. The field has no initializer, so a helper made during a setText call from
     * the superclass constructor survives field initialization.
     */
    private LanguageHelper getLanguageHelper() {
        LanguageHelper languageHelper = this.languageHelper;
        if (languageHelper == null) {
            languageHelper = new LanguageHelper();
            this.languageHelper = languageHelper;
        }
        return languageHelper;
    }

    @Override
    public boolean getEnabledAutoFit() {
        return enabledAutoFit;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getLanguageHelper().onLocaleChanged(this, newConfig);
    }

    public void setEnabledAutoFit(boolean enabledAutoFit) {
        this.enabledAutoFit = enabledAutoFit;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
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

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(getLanguageHelper().translate(text), type);
    }

    /**
     * Calls the superclass directly rather than the scaling two-argument override below, so the
     * size is scaled only once. The value is taken as pixels and cut to an int first, so 14.8 is
     * scaled as 14.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoFitUtils.scaleWidth(this, (int) size));
    }

    /**
     * The size is also cut to an int before scaling, so setTextSize(SP, 14.5f) scales 14.
     */
    @Override
    public void setTextSize(int unit, float size) {
        // The size is scaled and kept in its unit, so setTextSize(SP, 14) gives a scaled 14 sp.
        super.setTextSize(unit, AutoFitUtils.scaleWidth(this, (int) size));
    }
}
