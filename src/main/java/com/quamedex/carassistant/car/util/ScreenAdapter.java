/*
 * Rewrites the app's DisplayMetrics so that dp or pt values match a chosen design size. init
 * records the system's original metrics once in a static ScreenMatchInfo and keeps its width,
 * height and font scaling current on configuration changes. applyScale then rewrites either
 * density, densityDpi and scaledDensity, or xdpi, on a given context's resources, using those
 * recorded values. restoreMetrics writes the originals back. init must run before applyScale or
 * setDesignSize, which read matchInfo without a null check.
 */
package com.quamedex.carassistant.car.util;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenAdapter {
    /**
     * Snapshot of the system's own metrics; null until init runs, so restoreMetrics does nothing
     * before then.
     */
    private static ScreenMatchInfo matchInfo;

    public static ScreenMatchInfo getMatchInfo() {
        return matchInfo;
    }

    /**
     * 1. 今日头条适配方案
     * dpi = px * 72 / dp
     *
     * @param designSize             设计稿宽度（如果是竖屏的画就是高度）
     * @param metricsWidthOrHeight   标识用哪个作为设计稿的宽度
     */
    private static void setXdpi(Context context, float designSize, int metricsWidthOrHeight) {
        int px;
        // Any selector other than 1 uses the recorded width.
        switch (metricsWidthOrHeight) {
            case 0:
                // 以屏幕宽度为基准
                px = matchInfo.getWidth();
                break;
            case 1:
                // 以屏幕高度为基准
                px = matchInfo.getHeight();
                break;
            default:
                px = matchInfo.getWidth();
        }
        // xdpi drives pt conversion (1 pt = xdpi / 72 px), so designSize pt span the chosen side.
        // Example: width 1920 and designSize 1024 give 1920 × 72 / 1024 = 135.
        final float xdpi = px * 72 / designSize;
        context.getResources().getDisplayMetrics().xdpi = xdpi;
    }

    /**
     * Only the first call records the originals, but every call logs and registers another
     * ComponentCallbacks on the application.
     */
    public static void init(final Application application) {
        final DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        if (matchInfo == null) {
            matchInfo = new ScreenMatchInfo();
            matchInfo.setWidth(displayMetrics.widthPixels);
            matchInfo.setHeight(displayMetrics.heightPixels);
            matchInfo.setDensity(displayMetrics.density);
            matchInfo.setDensityDpi(displayMetrics.densityDpi);
            matchInfo.setScaledDensity(displayMetrics.scaledDensity);
            matchInfo.setXdpi(displayMetrics.xdpi);
        }
        Log.i("ScreenAdapter", "width " + displayMetrics.widthPixels + " height " + displayMetrics.heightPixels + " density " + displayMetrics.density);
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (newConfig != null) {
                    if (newConfig.fontScale > 0) {
                        // 字体大小变化时同步更新sd缩放比例
                        matchInfo.setScaledDensity(application.getResources().getDisplayMetrics().scaledDensity);
                    }
                    // Width and height are refreshed on every change so that later scaling follows
                    // rotations.
                    final DisplayMetrics metrics = application.getResources().getDisplayMetrics();
                    matchInfo.setWidth(metrics.widthPixels);
                    matchInfo.setHeight(metrics.heightPixels);
                    Log.i("onConfigurationChanged", "sMatchInfo " + matchInfo.width + " " + matchInfo.height);
                }
            }

            @Override
            public void onLowMemory() {

            }
        });
    }

    /**
     * Full display height including system decorations, from getRealMetrics on API 19 and later,
     * otherwise from getMetrics.
     */
    private static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealMetrics(realDisplayMetrics);
        } else {
            display.getMetrics(realDisplayMetrics);
        }
        return realDisplayMetrics.heightPixels;
    }

    /**
     * 2. 按设计尺寸修改 density 的适配方案。
     * density = 屏幕像素 / 设计尺寸，densityDpi = density * 160
     *
     * @param designSize 设计稿宽度（如果是竖屏的画就是高度）
     * @param which      标识用哪个作为设计稿的宽度
     */
    private static void setDensity(Context context, float designSize, int which) {
        int px;
        switch (which) {
            case 0:
                px = matchInfo.getWidth();
                break;
            case 1:
                // Height mode uses the real display height rather than the recorded height, unlike
                // setXdpi.
                px = getRealScreenHeight(context);
                break;
            default:
                px = matchInfo.getWidth();
        }
        // Example: width 1920 and designSize 960 give density 2.0 and densityDpi 320, so 960 dp
        // fill the width.
        final float density = 1.0f * px / designSize;
        // Keeps the user's font scale: with original density 1.5 and scaledDensity 1.725 (ratio
        // 1.15), the new scaledDensity is 2.0 × 1.15 = 2.3.
        final float scaleDensity = matchInfo.getScaledDensity() / matchInfo.getDensity() * density;
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        displayMetrics.density = density;
        displayMetrics.densityDpi = (int) (160 * density);
        displayMetrics.scaledDensity = scaleDensity;
    }

    public static void setDesignSize(Context context, float designSize) {
        // Density mode based on screen width.
        applyScale(context, designSize, 0, 0);
    }


    public static void setDesignSize(Context context, float designSize, int widthOrHeight) {
        applyScale(context, designSize, widthOrHeight, 0);
    }

    /**
     * @param designSize       设计稿宽度（如果是竖屏的画就是高度）
     * @param widthOrHeight    0 以宽度为基准 1 以高度为基准
     * @param adaptWidthOrHeight 0 density
     *                         1 xdpi
     */
    public static void applyScale(Context context, float designSize, int widthOrHeight, int adaptWidthOrHeight) {
        // designSize divides in both modes, so zero is rejected; a mode other than 0 or 1 changes
        // nothing.
        if (designSize == 0)
            throw new UnsupportedOperationException("The designSize cannot be equal to 0");
        if (adaptWidthOrHeight == 0) {
            setDensity(context, designSize, widthOrHeight);
        } else if (adaptWidthOrHeight == 1) {
            setXdpi(context, designSize, widthOrHeight);
        }
    }

    /**
     * PS: Not to be confused with {@link #init(Application)}
     * 重置回初始的屏幕适配尺寸，每个屏幕适配尺寸基于系统值记录。
     */
    public static void restoreMetrics(Context context) {
        // Resets the density group and then xdpi.
        restoreMetrics(context, 0);
        restoreMetrics(context, 1);
    }

    /**
     * PS: Not to be confused with {@link #init(Application)}
     * 重置回初始的屏幕适配尺寸，每个屏幕适配尺寸基于系统值记录。
     * 如果您要执行类似返回时 “取消修改” 的操作或者页面需要适应系统修改的逻辑，您可以调用此方法将屏幕适配的尺寸信息重置为系统初始值。
     */
    public static void restoreMetrics(Context context, int widthOrHeight) {

        if (matchInfo != null) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // 0 restores density, densityDpi and scaledDensity; 1 restores xdpi; any other value
            // does nothing.
            if (widthOrHeight == 0) {
                if (displayMetrics.density != matchInfo.getDensity()) {
                    displayMetrics.density = matchInfo.getDensity();
                }
                if (displayMetrics.densityDpi != matchInfo.getDensityDpi()) {
                    // densityDpi is recorded as a float and cast back to int here.
                    displayMetrics.densityDpi = (int) matchInfo.getDensityDpi();
                }
                if (displayMetrics.scaledDensity != matchInfo.getScaledDensity()) {
                    displayMetrics.scaledDensity = matchInfo.getScaledDensity();
                }
            } else if (widthOrHeight == 1) {
                if (displayMetrics.xdpi != matchInfo.getXdpi()) {
                    displayMetrics.xdpi = matchInfo.getXdpi();
                }
            }
        }

    }

    /**
     * Plain holder of the recorded system metrics, written by init and refreshed by its
     * configuration callback.
     */
    public static class ScreenMatchInfo {
        private int width;
        private int height;
        private float density;
        private float densityDpi;
        private float scaledDensity;
        private float xdpi;

        public float getScaledDensity() {
            return scaledDensity;
        }

        public float getXdpi() {
            return xdpi;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setScaledDensity(float scaledDensity) {
            this.scaledDensity = scaledDensity;
        }

        public void setXdpi(float xdpi) {
            this.xdpi = xdpi;
        }

        public float getDensity() {
            return density;
        }

        public float getDensityDpi() {
            return densityDpi;
        }

        public void setDensity(float density) {
            this.density = density;
        }

        public void setDensityDpi(float densityDpi) {
            this.densityDpi = densityDpi;
        }
    }

}
