/*
 * A LinearLayout that scales its padding, layout params and minimum sizes to the screen through
 * ScreenAdapter. Its padding and layout-params overrides scale their first call without checking
 * enabledAutoFit. The constructor reads that flag and the square setting from attributes and
 * exposes them through AutoFitView. setAutoLayoutParams forces a scaled set of params and marks
 * params as done, so later ordinary setLayoutParams calls pass straight through.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.util.AutoFitView;
import app.common.util.ScreenAdapter;

public class AutoLinearLayout extends LinearLayout implements AutoFitView{
    private boolean enabledAutoFit = true;
    private boolean square = false;

    private int paddingApplied = 0;
    /**
     * Each counter allows one scaled call, while it is 0; after that it is 1 or more and values
     * are stored as given.
     */
    private int layoutParamsApplied = 0;

    /**
     * Built from code, the view skips loadAttributes, so auto-fit stays on and square stays off.
     */
    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Only the two flags are read here, and no padding is re-applied after they are read.
        enabledAutoFit = ScreenAdapter.getInstance().isAutoFitEnabled(context, attrs);
        square = ScreenAdapter.getInstance().isSquare(context, attrs);
    }

    @Override
    public boolean getEnabledAutoFit() {
        return enabledAutoFit;
    }

    @Override
    public boolean isSquare() {
        return square;
    }

    /**
     * Scales the given params every time it is called and then sets the counter to 1. For example,
     * after setAutoLayoutParams(p), a call to setLayoutParams(q) stores q unscaled.
     */
    public void setAutoLayoutParams(ViewGroup.LayoutParams params) {
        layoutParamsApplied = 1;
        ScreenAdapter.getInstance().applyAutoFit(this, params);
        super.setLayoutParams(params);
    }

    public void setEnabledAutoFit(boolean enabledAutoFit) {
        this.enabledAutoFit = enabledAutoFit;
    }

    public void setIsSquare(boolean square) {
        this.square = square;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The first call is scaled even when enabledAutoFit is false.
        if (layoutParamsApplied == 0) {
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
        // Only the first call is scaled, whatever the flag: setPadding(10, 10, 10, 10) made twice
        // scales the first call and stores the second as given.
        if (paddingApplied == 0) {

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
