/*
 * A TextView that scales its text size, padding, minimum sizes, line spacing, max width and
 * compound padding through AutoFitUtils, and passes every text it is given through a
 * LanguageHelper for Chinese script conversion. Construction reads the auto-fit flag first, then
 * re-applies the inherited text size and padding so that they are scaled. A locale change re-sets
 * the text so it is converted again.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.util.AutoFitUtils;

public class TextView extends android.widget.TextView implements AutoFit {

	private boolean enabledAutoFit = true;

	private int paddingCount = 0;

	private int layoutCount = 0;

    /**
     * setText can need it while the superclass constructor runs, before initView creates it, so a
     * lazy getter is used.
     */
    private LanguageHelper languageHelper;

	public TextView(Context context) {
		this(context, null);
	}

	public TextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
    
	private void initView(Context context, AttributeSet attrs) {
		// Read first, so the attribute that turns auto-fit off keeps the sizes below unscaled.
		enabledAutoFit = AutoFitUtils.isAutoFitEnabled(context, attrs);

		// getTextSize is in pixels; setTextSize(float) scales it and stores the result as pixels.
		this.setTextSize(getTextSize());

		// Re-apply the padding so it gets scaled
		this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        languageHelper = new LanguageHelper();
	}

    private LanguageHelper getLanguageHelper() {
        if (languageHelper == null) {
            languageHelper = new LanguageHelper();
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
        // Only a change in locale country re-sets the text.
        getLanguageHelper().onLocaleChanged(this, newConfig);
    }

    @Override
	public void setCompoundDrawablePadding(int pad) {
		super.setCompoundDrawablePadding(AutoFitUtils.scaleWidth(this, pad));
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
		} else{
			super.setLayoutParams(params);
		}
	}

	@Override
    public void setLineSpacing(float add, float mult) {
		// Only the extra spacing is scaled, after truncation to int; the multiplier is kept.
		super.setLineSpacing(AutoFitUtils.scaleHeight(getContext(), (int)add), mult);
    }

	@Override
	public void setMaxWidth(int maxWidth) {
		// -1 and Integer.MAX_VALUE are passed on unchanged; any other width is scaled.
		if(maxWidth != -1 && maxWidth  != Integer.MAX_VALUE) {
			maxWidth = AutoFitUtils.scaleWidth(getContext(), maxWidth, true);
		}
		super.setMaxWidth(maxWidth);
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
			super.setPadding(AutoFitUtils.scaleWidth(this, left),
					AutoFitUtils.scaleHeight(this, top),
					AutoFitUtils.scaleWidth(this, right),
					AutoFitUtils.scaleHeight(this, bottom));

			paddingCount += 1;
		} else{
			super.setPadding(left, top, right, bottom);
		}
	}

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every text, including the one re-set by onLocaleChanged, is converted for the cached
        // configuration first.
        super.setText(getLanguageHelper().translate(text), type);
    }

    /**
     * Example: 16.9 becomes 16, is scaled by scaleWidth and is then set in pixels, so the pixel
     * overload below does no further scaling.
     */
    @Override
	public void setTextSize(float size) {
		// size is truncated to int before scaling.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoFitUtils.scaleWidth(this, (int)size));
	}

	@Override
	public void setTextSize(int unit, float size) {
		// The size is taken in the given unit, without scaling.
		super.setTextSize(unit, size);
	}
}
