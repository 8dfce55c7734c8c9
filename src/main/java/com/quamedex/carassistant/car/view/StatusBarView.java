package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quamedex.carassistant.car.app.AppApplication;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A frame sized to the system status bar height unless the parent gives an exact size.
 */
public class StatusBarView extends FrameLayout {

    /**
     * Placeholder only; every constructor replaces it with the system value.
     */
    private final AtomicInteger cachedHeight = new AtomicInteger(86);

    public StatusBarView(Context context) {
        super(context);
        initHeight(context, null, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeight(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeight(context, attrs, defStyleAttr);
    }

    private void initHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        cachedHeight.set(getStatusBarHeight());
    }

    /**
     * Width falls back to the same status bar height. With a 72 px bar, EXACTLY 300 gives 300,
     * AT_MOST 50 gives 50, and UNSPECIFIED gives 72.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int width = specSize;
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
        } else {
            // Fall back to the status bar height
            width = cachedHeight.get();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                width = Math.min(width, specSize);
            }
        }
        return width;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = specSize;
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
        } else {
            // Fall back to the status bar height
            result = cachedHeight.get();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first. setMeasuredDimension below then overrides this
        // frame's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * This reads through AppApplication.instance rather than the view context, so that instance
     * must be set before any StatusBarView is built. If the dimen is absent, getIdentifier returns
     * 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight() {
        Resources resources = AppApplication.instance.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
