/*
 * An ImageView that scales its padding, layout params and minimum sizes to the screen through
 * ScreenAdapter. The constructor reads the auto-fit and square flags from XML attributes, then
 * re-applies the inflated padding so that it is scaled. Padding and layout params are scaled once,
 * on their first call while auto-fit is on. Minimum sizes are scaled on every call.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.util.AutoFitView;
import app.common.util.ScreenAdapter;

/**
 * 自定义自适应屏幕的ImageView
 */
public class AutoImageView extends ImageView implements AutoFitView {
    private boolean enabledAutoFit = true;
    private boolean square = false;

    /**
     * While a counter is 0 and auto-fit is on, the next call is scaled and the counter moves to 1;
     * after that, values pass through unchanged.
     */
    private int paddingApplied = 0;
    private int layoutParamsApplied = 0;

    /**
     * Built from code, the view skips loadAttributes, so auto-fit stays on and no padding is
     * re-applied.
     */
    public AutoImageView(Context context) {
        super(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // During the super constructor the fields still hold their defaults, with enabledAutoFit
        // false and the counters at 0, so any padding set there was left unscaled until the
        // re-apply below.
        enabledAutoFit = ScreenAdapter.getInstance().isAutoFitEnabled(context, attrs);
        square = ScreenAdapter.getInstance().isSquare(context, attrs);
        // Re-applies the XML padding so it is scaled. This runs after enabledAutoFit is read from
        // attrs, so padding is scaled only with auto-fit on.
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

    public void setEnabledAutoFit(boolean enabledAutoFit) {
        // Once a counter has reached 1, changing this flag no longer affects that setting; before
        // then, the flag decides whether the next call is scaled.
        this.enabledAutoFit = enabledAutoFit;
    }

    public void setIsSquare(boolean square) {
        this.square = square;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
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
        // Scaled on every call regardless of enabledAutoFit; height uses scaleMaxForView and width
        // uses scaleValueForView.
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

            // Left and right go through scaleValueForView, top and bottom through scaleMaxForView.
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
}
