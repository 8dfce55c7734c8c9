/*
 * Scales layout sizes from a design resolution to the current screen. init registers for
 * configuration changes and calls updateScreenMetrics, which stores the screen size in static
 * fields, picks a design size from orientation and aspect ratio, and clears the cached scales. The
 * scale getters compute and cache those scales lazily under the class lock, and the scale methods
 * multiply a pixel value by one of them and round half up. applyAutoFit scales horizontal margins
 * and width by the width-based scale and vertical margins and height by the height-based one.
 */
package app.common.util;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.util.LogUtils;

import com.quamedex.user.R;

import java.math.BigDecimal;

public final class ScreenAdapter {
    // below this difference the min and max scale count as equal
    private static final double ASPECT_OFFSET = 0.15;

    /**
     * All size and scale state is static and shared by every caller. Until updateScreenMetrics
     * runs, the size is 0, both scales compute to 0 and every scaled positive value comes out 0.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    private static float designWidth = 1024;
    private static float designHeight = 600;
    private static float minScale = 0, maxScale = 0, scale = 0;
    private static boolean keepAspect = false;

    private static volatile ScreenAdapter instance;

    public static ScreenAdapter getInstance() {
        if (instance == null) {
            synchronized (ScreenAdapter.class) {
                if (instance == null) {
                    instance = new ScreenAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 when no WindowManager is available; otherwise it returns the default display size
     * as reported by Display.getSize.
     */
    public static int getScreenHeight(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.y;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }


    /**
     * Zero marks the value as not yet computed, so it is recomputed after updateScreenMetrics
     * resets it. With keepAspect false it is screen width over design width: 1920 wide on a 1460
     * design gives about 1.315.
     */
    public float getMinScale(Context context) {

        if (minScale == 0) {
            synchronized (ScreenAdapter.class) {
                if (minScale == 0) {
                    if (keepAspect) {
                        minScale = Math.min(screenWidth, screenHeight / designHeight);
                    } else {
                        minScale = screenWidth / designWidth;
                    }
                }
            }
        }

        return minScale;
    }

    /**
     * With keepAspect false this is screen height over design height: 720 high on a 600 design
     * gives 1.2.
     */
    public float getMaxScale(Context context) {
        if (maxScale == 0) {
            synchronized (ScreenAdapter.class) {
                if (maxScale == 0) {
                    if (keepAspect) {
                        maxScale = Math.max(screenWidth, screenHeight / designWidth);
                    } else {
                        maxScale = screenHeight / designHeight;
                    }
                }
            }
        }
        return maxScale;
    }

    /**
     * The callback keeps the metrics current after rotation or resizing, and the final call sets
     * them once at start-up.
     */
    public void init(Application application) {
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Log.i("onConfigurationChanged", "displayMetrics " + newConfig);
                updateScreenMetrics(application);
            }

            @Override
            public void onLowMemory() {

            }
        });

        updateScreenMetrics(application);

    }

    /**
     * Resetting the cached scales first forces the lazy getters to recompute with the new size and
     * design. Landscape designs follow the aspect ratio: 1920x480 (4.0) gets 1680x600, 1920x720
     * (about 2.67) gets 1460x600, and 1280x720 (about 1.78) gets 1024x600. Portrait always uses
     * 768x880.
     */
    public void updateScreenMetrics(Context context) {
        minScale = 0;
        maxScale = 0;
        screenWidth = getScreenWidth(context);
        screenHeight = getScreenHeight(context);
        LogUtils.info("ScreenParameter", "%sx%s w/h %s", screenWidth, screenHeight, screenWidth * 1.0f / screenHeight);
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            designWidth = 768;
            designHeight = 880;
        } else {
            if (screenWidth * 1.0f / screenHeight > 3.8) {
                designWidth = 1680;
                designHeight = 600;
            } else if (screenWidth * 1.0f / screenHeight > 2.6) {
                designWidth = 1460;
                designHeight = 600;
            } else {
                designWidth = 1024;
                designHeight = 600;
            }
        }
    }

    /**
     * Defaults to true when the attribute is unset; the TypedArray is recycled before returning.
     */
    public boolean isAutoFitEnabled(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AccAutoFit);
        boolean enabled = a.getBoolean(R.styleable.AccAutoFit_enabled_auto_fit, true);
        a.recycle();
        return enabled;
    }


    /**
     * Same lookup as isAutoFitEnabled for is_square, defaulting to false.
     */
    public  boolean isSquare(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AccAutoFit);
        boolean enabled = a.getBoolean(R.styleable.AccAutoFit_is_square, false);
        a.recycle();
        return enabled;
    }

    /**
     * Stores the chosen scale in the shared static field under the class lock. The getters take
     * the same lock again, which works because Java monitors are reentrant.
     */
    public float getScale(Context context, boolean isMax) {
        synchronized (ScreenAdapter.class) {
            if (isMax) {
                scale = getMaxScale(context);
            } else {
                scale = getMinScale(context);
            }
        }
        return scale;
    }

    /**
     * Uses the width-based scale and ignores any AutoFitView setting of the view.
     */
    public int scaleValueForView(View view, int pix) {
        return scaleMinDimension(view.getContext(), pix, true);
    }

    public int scaleValue(Context context, int pix) {
        return scaleMaxDimension(context, pix, true);
    }

    public int scaleMaxForView(View view, int pix) {
        boolean enabled = true;
        if (view instanceof AutoFitView) {
            enabled = ((AutoFitView) view).getEnabledAutoFit();
        }
        return scaleMaxDimension(view.getContext(), pix, enabled);
    }

    /**
     * Zero and negative values, including the WRAP_CONTENT and MATCH_PARENT constants, pass
     * through unchanged. With 1920x720 on a 1460x600 design, 100 becomes 120.
     */
    public int scaleMaxDimension(Context context, int pix, boolean enabled) {
        if (!enabled) {
            return pix;
        }
        if (pix <= 0) {
            return pix;
        }
        float scale = getScale(context, true);
        float minScale = getMinScale(context);
        float maxScale = getMaxScale(context);
        if (Math.abs(minScale - maxScale) < ASPECT_OFFSET) {
            scale = maxScale;
        }

        return new BigDecimal(scale * pix).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public int scaleMinForView(View view, int pix) {
        if (pix <= 0) {
            return pix;
        }
        boolean enabled = true;
        if (view instanceof AutoFitView) {
            enabled = ((AutoFitView) view).getEnabledAutoFit();
        }
        return scaleDimension(view.getContext(), pix, enabled, false);
    }

    public int scaleMinDimension(Context context, int pix, boolean enabled) {
        return scaleDimension(context, pix, enabled, false);
    }

    /**
     * With isMax false the width-based scale is used. With isMax true the height-based one is used
     * unless the two scales differ by less than ASPECT_OFFSET, in which case the width-based one
     * is used. For 1920x720 on 1460x600 the difference is about 0.115, so 100 becomes 132 either
     * way (131.5 rounded half up).
     */
    public int scaleDimension(Context context, int pix, boolean enabled, boolean isMax) {

        if (!enabled) {
            return pix;
        }

        if (pix <= 0) {
            return pix;
        }
        float scale = getScale(context, isMax);
        float minScale = getMinScale(context);
        float maxScale = getMaxScale(context);
        if (Math.abs(minScale - maxScale) < ASPECT_OFFSET) {
            scale = minScale;
        }
        return new BigDecimal(scale * pix).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Mutates and returns the same LayoutParams, and a disabled AutoFitView gets it back
     * untouched. Only explicit sizes are scaled, so the WRAP_CONTENT and MATCH_PARENT markers
     * survive.
     */
    public ViewGroup.LayoutParams applyAutoFit(View view, ViewGroup.LayoutParams lp) {
        boolean enabled = true;
        boolean isSquare = false;
        if (view instanceof AutoFitView) {
            AutoFitView fitView = ((AutoFitView) view);
            enabled = fitView.getEnabledAutoFit();
            isSquare = fitView.isSquare();
        }
        if (!enabled) {
            return lp;
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = ((ViewGroup.MarginLayoutParams) lp);
            m.leftMargin = scaleValueForView(view, m.leftMargin);
            m.rightMargin = scaleValueForView(view, m.rightMargin);
            m.topMargin = scaleMaxForView(view, m.topMargin);
            m.bottomMargin = scaleMaxForView(view, m.bottomMargin);
        }

        boolean changeWidth = false;
        int width = lp.width;
        if (width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.width = scaleValueForView(view, lp.width);
            changeWidth = true;
        }

        boolean changeHeight = false;
        int height = lp.height;
        if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = scaleMaxForView(view, lp.height);
            changeHeight = true;
        }

        //高宽都设置了的情况,自适应为最小值
        if (isSquare && changeWidth && changeHeight) {
            // Both sides take the smaller scaled value, so 132 wide and 120 high become 120 by
            // 120.
            lp.width = lp.height = Math.min(lp.width, lp.height);
        }
        return lp;
    }
}
