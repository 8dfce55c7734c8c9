/*
 * A TextView whose sizes are rescaled for the current screen through the ScreenAdapter singleton.
 * Each constructor funnels into initAttributes. That method re-applies the inflated text size and
 * padding so they pass through the scaling overrides, and it reads the auto-fit and square flags
 * from the attributes. Padding and layout params are scaled only on their first assignment,
 * tracked by two counters. Text size, line spacing, max width, minimum sizes and compound drawable
 * padding are scaled on every call.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.util.AutoFitView;
import app.common.util.ScreenAdapter;

public class AutoTextView extends TextView implements AutoFitView {
    private boolean enabledAutoFit = true;
    //按照正方形的方式进行计算
    private boolean square = false;
    //记录xml赋值是否已做适配，只处理一次
    private int paddingApplied = 0;
    /**
     * Same once-only rule as paddingApplied, applied to the first setLayoutParams call, which
     * normally comes from the parent when the view is added.
     */
    private int layoutParamsApplied = 0;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Field initializers run after the superclass constructor returns, so at this point both
     * counters read 0 and the setPadding call below is the one that gets scaled.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        //作用：xml反射属性早于构造方法
        //以下的逻辑不能提前
        //需要setTextSize再调用一次
        float originalSize = getTextSize();

        // Goes through the one-argument override below, so the size read from the inflated
        // attributes is rescaled once and applied in pixels.
        setTextSize(originalSize);
        enabledAutoFit = ScreenAdapter.getInstance().isAutoFitEnabled(context, attrs);
        square = ScreenAdapter.getInstance().isSquare(context, attrs);
        // Re-applies the current padding so the once-only branch of setPadding scales it; later
        // padding calls keep their values as given.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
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
        super.setCompoundDrawablePadding(ScreenAdapter.getInstance().scaleMinForView(this, pad));
    }

    public void setEnabledAutoFit(boolean enable) {
        this.enabledAutoFit = enable;
    }

    public void setIsSquare(boolean isSquare) {
        this.square = isSquare;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (layoutParamsApplied == 0) {
            //仅对一次xml属性赋值做处理
            ScreenAdapter.getInstance().applyAutoFit(this, params);
            super.setLayoutParams(params);
            layoutParamsApplied++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // The extra spacing is truncated to int before scaling, so 4.7 becomes 4; the multiplier
        // is passed on unchanged.
        super.setLineSpacing(ScreenAdapter.getInstance().scaleValue(getContext(), (int) add), mult);
    }

    @Override
    public void setMaxWidth(int maxPx) {
        int newMaxPx = maxPx;
        // The values -1 and Integer.MAX_VALUE are passed through unscaled; any other width is
        // scaled by scaleMinDimension.
        if (maxPx != -1 && maxPx != Integer.MAX_VALUE) {
            newMaxPx = ScreenAdapter.getInstance().scaleMinDimension(getContext(), maxPx, true);
        }
        super.setMaxWidth(newMaxPx);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(ScreenAdapter.getInstance().scaleMaxForView(this, minHeight));
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(ScreenAdapter.getInstance().scaleValueForView(this, minWidth));
    }

    @Override
    public void setPadding(int start, int top, int end, int bottom) {
        // Start and end are scaled with scaleValueForView, top and bottom with scaleMaxForView;
        // after the first call the counter is 1 and later values go to the superclass as given.
        if (paddingApplied == 0) {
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

    /**
     * The float is truncated to int, scaled by scaleMinForView and applied with COMPLEX_UNIT_PX,
     * so the caller's value is never read as sp.
     */
    @Override
    public void setTextSize(float size) {
        //取最小屏宽比
        setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenAdapter.getInstance().scaleMinForView(this, (int) size)
        );
    }

    /**
     * The size is taken in the caller's unit, unscaled: setTextSize(COMPLEX_UNIT_SP, 20) sets 20 sp.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
    }
}
