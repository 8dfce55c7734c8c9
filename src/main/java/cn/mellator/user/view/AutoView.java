/*
 * A plain View with the same screen scaling as AutoTextView, gated by the enabledAutoFit flag read
 * from the attributes. When the flag is off, layout params, padding and minimum sizes go to the
 * superclass unchanged. When it is on, layout params and padding are scaled only on their first
 * assignment. setAutoLayoutParams scales regardless of the flag and marks layout params as done.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.AutoFitView;
import app.common.util.ScreenAdapter;

public class AutoView extends View implements AutoFitView {
    private boolean enabledAutoFit = true;
    //按照正方形的方式进行计算
    private boolean square = false;
    //记录xml赋值是否已做适配，只处理一次
    private int paddingApplied = 0;
    private int layoutParamsApplied = 0;

    public AutoView(Context context) {
        // This constructor skips initAttributes, so the flags keep their defaults: auto-fit on,
        // square off.
        super(context);
    }

    public AutoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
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

    public void setAutoLayoutParams(ViewGroup.LayoutParams params) {
        // Setting the counter first means every later setLayoutParams call takes the unscaled
        // branch.
        layoutParamsApplied = 1;
        ScreenAdapter.getInstance().applyAutoFit(this, params);
        super.setLayoutParams(params);
    }

    public void setEnabledAutoFit(boolean enable) {
        this.enabledAutoFit = enable;
    }

    public void setIsSquare(boolean isSquare) {
        this.square = isSquare;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // With auto-fit off the counter is not advanced, so turning it on later through
        // setEnabledAutoFit lets the next call be scaled.
        if (enabledAutoFit && layoutParamsApplied == 0) {
            //仅对一次xml属性赋值做处理
            ScreenAdapter.getInstance().applyAutoFit(this, params);
            super.setLayoutParams(params);
            layoutParamsApplied++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(enabledAutoFit ?
                ScreenAdapter.getInstance().scaleMaxForView(this, minHeight)
                : minHeight);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(enabledAutoFit ?
                ScreenAdapter.getInstance().scaleValueForView(this, minWidth)
                : minWidth);
    }

    @Override
    public void setPadding(int start, int top, int end, int bottom) {
        // Same split as setLayoutParams: horizontal sides use scaleValueForView, vertical sides
        // use scaleMaxForView, and the counter moves only when scaling happened.
        if (enabledAutoFit && paddingApplied == 0) {
            //仅对一次xml属性赋值做处理
            super.setPadding(
                    ScreenAdapter.getInstance().scaleValueForView(this, start),
                    ScreenAdapter.getInstance().scaleMaxForView(this, top),
                    ScreenAdapter.getInstance().scaleValueForView(this, end),
                    ScreenAdapter.getInstance().scaleMaxForView(this, bottom)
            );
            paddingApplied++;
        } else {
            super.setPadding(start, top, end, bottom);
        }
    }

}
