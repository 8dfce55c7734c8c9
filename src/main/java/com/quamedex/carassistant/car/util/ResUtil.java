/*
 * Static resource helpers built on the application context. They read colors and strings
 * (converted to Traditional Chinese when the configuration calls for it), build rounded
 * backgrounds, and clear background colors up a view tree.
 */
package com.quamedex.carassistant.car.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.view.LanguageHelper;

import text.chinese.convert.Translator;

public class ResUtil {

    public static int getColor(int id) {
        Context context = AppApplication.instance;
        // An unknown id throws Resources.NotFoundException here; unlike getString, this method
        // catches nothing.
        return context.getResources().getColor(id);
    }

    public static String getString(int id) {
        // A missing id leaves the result "". If only the conversion fails, the unconverted text is
        // returned, since string was already assigned.
        String string = "";
        try {
            Context context = AppApplication.instance;
            Resources resources = context.getResources();
            string = resources.getString(id);
            if (LanguageHelper.isTraditional(resources.getConfiguration())) {
                string = Translator.getInstance().convert(string);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return string;
    }

    public static GradientDrawable createBackground(int colorId, int radiusId) {
        ShapeDrawable.Builder builder = new ShapeDrawable.Builder();
        // The corner radius is scaled from radiusId through AutoFitUtils, and the fill color comes
        // from colorId through getColor.
        builder.setCornerRadius(AutoFitUtils.scaleWidth(AppApplication.instance, radiusId));
        return builder.build().createDrawable(getColor(colorId));
    }

    /**
     * 清除背景，并逐级向上清除父控件的背景，直到父控件不是View为止
     */
    public static void clearBackground(ViewGroup container) {
        if (container == null) {
            return;
        }
        container.setBackgroundColor(Color.TRANSPARENT);
        ViewParent parent = container.getParent();
        if (parent == null) {
            return;
        }
        if (!(parent instanceof View)) {
            return;
        }
        // Goes up one parent per call and makes each ancestor transparent, stopping at a null
        // parent or one that is not a View, such as a window's view root.
        clearBackground((ViewGroup) parent);
    }

}
