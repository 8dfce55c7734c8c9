/*
 * An EditText that rescales its own sizes to the screen through ScreenAdapter. The constructor
 * reads the auto-fit and square flags from XML attributes. Padding and layout params are scaled
 * only on their first call while auto-fit is on, and two counters track this so later calls pass
 * through unchanged. Minimum sizes are scaled on every call, while compound-drawable padding and
 * the one-argument text size are scaled only when auto-fit is on.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;

import app.common.util.AutoFitView;
import app.common.util.ScreenAdapter;

public class AutoEditText extends EditText implements AutoFitView {
    private boolean enabledAutoFit = true;
    private boolean square = false;

    /**
     * Each counter triggers scaling only while it is 0, so padding and layout params are each
     * scaled at most once.
     */
    private int paddingApplied = 0;
    private int layoutParamsApplied = 0;

    /**
     * Built from code, the view never runs loadAttributes: auto-fit stays on, square stays off,
     * and no padding is re-applied.
     */
    public AutoEditText(Context context) {
        super(context);
    }

    public AutoEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform's default EditText style for views inflated
        // from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Field initializers such as enabledAutoFit = true run only after the super constructor
        // returns, so any setPadding call made during super() sees enabledAutoFit false and is not
        // scaled.
        enabledAutoFit = ScreenAdapter.getInstance().isAutoFitEnabled(context, attrs);
        square = ScreenAdapter.getInstance().isSquare(context, attrs);
        // Re-applies the XML padding so it passes through the scaling override. It runs after the
        // flag is read from attrs, so padding is scaled only with auto-fit on.
        this.setPadding(getPaddingLeft(), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean getEnabledAutoFit() {
        return enabledAutoFit;
    }

    @Override
    public boolean isSquare() {
        return square;
    }

    @Override
    public void setCompoundDrawablePadding(int pad) {
        super.setCompoundDrawablePadding(enabledAutoFit ? ScreenAdapter
                .getInstance().scaleMinForView(this, pad) : pad);
    }

    public void setEnabledAutoFit(boolean enabledAutoFit) {
        this.enabledAutoFit = enabledAutoFit;
    }

    public void setIsSquare(boolean square) {
        this.square = square;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // With auto-fit off the counter stays 0, so turning auto-fit on later still scales the
        // next params.
        if (layoutParamsApplied == 0 && enabledAutoFit) {
            // applyAutoFit runs on the params before super.setLayoutParams stores them.
            ScreenAdapter.getInstance().applyAutoFit(this, params);
            super.setLayoutParams(params);
            layoutParamsApplied++;
        }else{
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Scaled on every call, with no check of enabledAutoFit or a counter; height uses
        // scaleMaxForView and width uses scaleValueForView.
        super.setMinimumHeight(ScreenAdapter.getInstance().scaleMaxForView(
                this, minHeight));
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(ScreenAdapter.getInstance().scaleValueForView(
                this, minWidth));
    }

    @Override
    public void setPadding (int left, int top, int right, int bottom){
        if (paddingApplied == 0 && enabledAutoFit) {

            // Left and right padding go through scaleValueForView, top and bottom through
            // scaleMaxForView, the same split used for minimum sizes.
            super.setPadding (
                    ScreenAdapter.getInstance().scaleValueForView(this, left),
                    ScreenAdapter.getInstance().scaleMaxForView(this, top),
                    ScreenAdapter.getInstance().scaleValueForView(this, right),
                    ScreenAdapter.getInstance().scaleMaxForView(this, bottom));
            paddingApplied++;
        }
        else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setTextSize(float size) {
        // The float is cut to an int before scaling and the result is applied in pixels, so 14.7
        // becomes 14 before scaleMinForView. With auto-fit off the raw number is also applied as
        // pixels rather than in the platform's default scaled-pixel unit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, (enabledAutoFit ? ScreenAdapter.getInstance().scaleMinForView(this, (int)size) : size));
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The size is taken in the caller's unit, unscaled.
        super.setTextSize(unit, size);
    }
}
