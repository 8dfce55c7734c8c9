/*
 * Scales pixel sizes from a fixed 1024×600 landscape design to the current screen. Screen width
 * and height are read once from the default display and cached in static fields. From them it
 * derives and caches a width ratio (longer side / 1024) and a height ratio (shorter side / 600),
 * with their minimum as the shared scale. scaleWidth and scaleHeight choose between these ratios
 * and round the result, and applyAutoFit sends a layout's margins and fixed sizes through them.
 * Views implementing AutoFit can opt out, in which case values pass through unchanged.
 */
package com.quamedex.carassistant.car.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.view.AutoFit;

import java.math.BigDecimal;

public final class AutoFitUtils {

    private static float designWidth = 1024;
    private static float designHeight = 600;
    private static float widthScale;
    private static float heightScale;
    private static float scale;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * When true the roles swap: the shorter screen side over designHeight gives the width ratio,
     * and the longer side over designWidth gives the height ratio.
     */
    private static boolean portraitDesign = false;

    /**
     * Computed once and then reused; zero means not yet computed, so the lock and recheck only run
     * on the first calls. Example: a 1920×720 screen gives ratios 1.875 and 1.2, so the scale is
     * 1.2.
     */
    public static float getScale(Context context) {
        if (scale == 0) {
            synchronized (AutoFitUtils.class) {
                if (scale == 0) {
                    scale = Math.min(getWidthScale(context), getHeightScale(context));
                }
            }
        }
        return scale;
    }

    /**
     * Using max and min makes the ratio independent of orientation: 1280×720 and 720×1280 both
     * give 1280 / 1024 = 1.25 in landscape design.
     */
    public static float getWidthScale(Context context) {
        if (widthScale == 0) {
            synchronized (AutoFitUtils.class) {
                if (widthScale == 0) {
                    if (portraitDesign) {
                        widthScale = Math.min(getScreenWidth(context), getScreenHeight(context)) / designHeight;
                    } else {
                        widthScale = Math.max(getScreenWidth(context), getScreenHeight(context)) / designWidth;
                    }
                }
            }
        }
        return widthScale;
    }

    public static float getHeightScale(Context context) {
        if (heightScale == 0) {
            synchronized (AutoFitUtils.class) {
                if (heightScale == 0) {
                    if (portraitDesign) {
                        heightScale = Math.max(getScreenWidth(context), getScreenHeight(context)) / designWidth;
                    } else {
                        heightScale = Math.min(getScreenWidth(context), getScreenHeight(context)) / designHeight;
                    }
                }
            }
        }
        return heightScale;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            synchronized (AutoFitUtils.class) {
                if (screenHeight == 0) {
                    return getScreenDimension(context, true);
                }
            }
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            synchronized (AutoFitUtils.class) {
                if (screenWidth == 0) {
                    return getScreenDimension(context, false);
                }
            }
        }
        return screenWidth;
    }

    public static int scaleHeight(Context context, int height) {
        return scaleHeight(context, height, true);
    }

    public static int scaleHeight(View view, int height) {
        boolean enabled = true;
        if (view instanceof AutoFit) {
            enabled = ((AutoFit) view).getEnabledAutoFit();
        }
        return scaleHeight(view.getContext(), height, enabled);
    }

    public static int scaleWidth(View view, int width) {
        boolean enabled = true;
        if (view instanceof AutoFit) {
            enabled = ((AutoFit) view).getEnabledAutoFit();
        }
        return scaleWidth(view.getContext(), width, enabled);
    }

    public static int scaleHorizontal(View view, int width) {
        return scaleWidth(view, width);
    }

    /**
     * Rounds to the nearest pixel, with halves going away from zero. When the two ratios are
     * within 0.15 of each other the height ratio is used, otherwise the smaller shared scale.
     * Example: 1280×720 gives 1.25 and 1.2, a difference of 0.05, so 25 px becomes 30.
     */
    public static int scaleHeight(Context context, int imgHeight, boolean enabledAutoFit) {
        if (!enabledAutoFit) {
            return imgHeight;
        }
        float scale = getScale(context);
        if (Math.abs(getWidthScale(context) - getHeightScale(context)) < 0.15) {
            scale = getHeightScale(context);
        }
        return new BigDecimal(imgHeight * scale)
                .setScale(0, BigDecimal.ROUND_HALF_UP)
                .intValue();
    }

    public static int scaleWidth(Context context, int imgWidth) {
        return scaleWidth(context, imgWidth, true);
    }

    /**
     * Mirror of scaleHeight that uses the width ratio when the two ratios are close: on 1280×720,
     * 100 px becomes 125, but on 1920×720 it becomes 120 because the shared scale 1.2 applies.
     */
    public static int scaleWidth(Context context, int imgWidth, boolean enabledAutoFit) {
        if (!enabledAutoFit) {
            return imgWidth;
        }
        float scale = getScale(context);
        // 宽高缩放比相差小于0.15时按宽度缩放比计算
        if (Math.abs(getWidthScale(context) - getHeightScale(context)) < 0.15) {
            scale = getWidthScale(context);
        }
        return new BigDecimal(imgWidth * scale)
                .setScale(0, BigDecimal.ROUND_HALF_UP)
                .intValue();
    }

    /**
     * Mutates and returns the same params object, so applying it twice to one object scales twice.
     * Width and height are skipped when they hold the negative WRAP_CONTENT or MATCH_PARENT
     * sentinels, which scaling would turn into other numbers.
     */
    public static ViewGroup.LayoutParams applyAutoFit(View view, ViewGroup.LayoutParams params) {
        boolean enabledAutoFit = true;
        if (view instanceof AutoFit) {
            enabledAutoFit = ((AutoFit) view).getEnabledAutoFit();
        }
        if (!enabledAutoFit) {
            return params;
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.leftMargin = AutoFitUtils.scaleWidth(view, marginParams.leftMargin);
            marginParams.rightMargin = AutoFitUtils.scaleWidth(view, marginParams.rightMargin);
            marginParams.topMargin = AutoFitUtils.scaleHeight(view, marginParams.topMargin);
            marginParams.bottomMargin = AutoFitUtils.scaleHeight(view, marginParams.bottomMargin);
        }
        if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT
                && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = AutoFitUtils.scaleWidth(view, params.width);
        }
        if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = AutoFitUtils.scaleHeight(view, params.height);
        }
        return params;
    }

    /**
     * Reads the first attribute of the AutoFit styleable, defaulting to enabled when it is absent,
     * and recycles the TypedArray before returning.
     */
    public static boolean isAutoFitEnabled(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoFit);
        boolean enabledAutoFit = typedArray.getBoolean(0, true);
        typedArray.recycle();
        return enabledAutoFit;
    }


    /**
     * Queries the display only while either cached dimension is still zero and then fills both, so
     * the first call through either getter primes the other. Sizes come from getMetrics, not
     * getRealMetrics.
     */
    public static int getScreenDimension(Context context, boolean sHeight) {
        if (screenWidth * screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();// 创建了一张白纸
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);// 获取部件
            Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
            display.getMetrics(metrics);// 测量屏幕
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        return sHeight ? screenHeight : screenWidth;
    }

}
