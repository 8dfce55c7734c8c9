/*
 * Wraps the platform edit field so that text size, padding, minimum size, compound drawable
 * padding and the first layout params are rescaled through AutoFitUtils, but only while the
 * auto-fit flag is set. Text goes through a LanguageHelper. The hint is translated from the
 * current configuration at construction and after each configuration change. Every constructor
 * ends in the three-argument one, which stores the context, reads the flag from the attributes,
 * rescales the inflated text size and padding once, and then translates the hint.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.util.AutoFitUtils;

public class EditText extends android.widget.EditText implements AutoFit {
    private boolean enabledAutoFit = true;

    private int paddingApplied = 0;
    private int layoutApplied = 0;
    private Context context;

    public EditText(Context context) {
        this(context, null);
    }

    public EditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stored before updateHint runs, since updateHint reads resources through this field.
        this.context = context;
        loadAttributes(context, attrs);
        updateHint();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // The flag is read first, so neither the text size nor the padding is scaled when the
        // attribute turns auto-fit off.
        enabledAutoFit = AutoFitUtils.isAutoFitEnabled(context, attrs);
        setTextSize(getTextSize());
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    private LanguageHelper languageHelper;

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
        updateHint();
    }

    @Override
    public void setCompoundDrawablePadding(int pad) {
        super.setCompoundDrawablePadding(enabledAutoFit ? AutoFitUtils.scaleWidth(this, pad) : pad);
    }

    public void setEnabledAutoFit(boolean enabledAutoFit) {
        this.enabledAutoFit = enabledAutoFit;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The counter rises only when scaling actually happens. While the flag is off, every call
        // passes through, and turning the flag on later lets the next call be scaled.
        if (enabledAutoFit && layoutApplied == 0) {
            AutoFitUtils.applyAutoFit(this, params);
            super.setLayoutParams(params);
            layoutApplied++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(enabledAutoFit ? AutoFitUtils.scaleHeight(this, minHeight) : minHeight);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(enabledAutoFit ? AutoFitUtils.scaleHorizontal(this, minWidth) : minWidth);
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

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(getLanguageHelper().translate(text), type);
    }

    /**
     * Taken as pixels, not the platform's sp. With auto-fit on, the value is cut to an int before
     * scaling; with it off, the float is kept as is.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, enabledAutoFit ? AutoFitUtils.scaleWidth(this, (int) size) : size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // size is taken in the given unit, without scaling.
        super.setTextSize(unit, size);
    }

    /**
     * Does nothing when there is no hint. Otherwise the current hint is replaced by its
     * translation for the context's present configuration.
     */
    private void updateHint() {
        if (getHint() != null) {
            setHint(LanguageHelper.translateFor(context.getResources().getConfiguration(), getHint()));
        }
    }
}
