/*
 * A RelativeLayout that scales its padding, layout params and minimum sizes to the screen through
 * ScreenAdapter, with each scaling step gated by enabledAutoFit. The constructor reads the flags
 * from XML attributes. Padding and params are scaled once, on their first call with auto-fit on,
 * and minimum sizes are scaled on every call while auto-fit is on. setAutoLayoutParams scales
 * params regardless of the flag and marks them as done.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.common.util.AutoFitView;
import app.common.util.ScreenAdapter;

public class AutoRelativeLayout extends RelativeLayout implements AutoFitView {
    private boolean enabledAutoFit = true;
    private boolean square = false;

    private int paddingApplied = 0;
    /**
     * Each counter allows one scaled call, and it advances only when that call actually scales.
     */
    private int layoutParamsApplied = 0;

    /**
     * Built from code, the view skips loadAttributes, so auto-fit stays on and square stays off.
     */
    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        enabledAutoFit = ScreenAdapter.getInstance().isAutoFitEnabled(context, attrs);
        // Only the two flags are read here, and no padding is re-applied after they are read.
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
     * Scales the params even with auto-fit off and sets the counter to 1, so the next
     * setLayoutParams stores its params unscaled.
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
        // With auto-fit off the counter is not advanced, so turning auto-fit on later still scales
        // the next params.
        if (enabledAutoFit && layoutParamsApplied == 0) {
            ScreenAdapter.getInstance().applyAutoFit(this, params);
            super.setLayoutParams(params);
            layoutParamsApplied++;
        }else{
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // With auto-fit off the value passes through as given; with it on, each call is scaled,
        // height by scaleMaxForView and width by scaleValueForView.
        super.setMinimumHeight(enabledAutoFit ? ScreenAdapter.getInstance().scaleMaxForView(
                this, minHeight) : minHeight);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(enabledAutoFit ? ScreenAdapter.getInstance().scaleValueForView(
                this, minWidth) : minWidth);
    }

    @Override
    public void setPadding (int left, int top, int right, int bottom){
        // Left and right go through scaleValueForView, top and bottom through scaleMaxForView;
        // with auto-fit off the counter is not advanced, so padding set later can still be scaled
        // once.
        if (enabledAutoFit && paddingApplied == 0) {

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
