package com.quamedex.carassistant.car.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextUtil {

    /**
     * 下划线样式
     *
     * @param tv
     * @param start
     * @param end
     */
    public static void underlineText(TextView tv, int start, int end) {
        String text = tv.getText().toString();
        applyUnderline(text, tv, start, end);
    }

    /**
     * start and end index into text. Empty or "null" text, or an end before the start (text
     * without the marks the caller looked for), leaves tv untouched.
     */
    public static void applyUnderline(String text, TextView tv, int start, int end) {
        if (CommonUtil.isAnyEmpty(text) || end < start) {
            return;
        }
        SpannableString sp = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        sp.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(sp);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        AutoFitUtils.applyAutoFit(tv, layoutParams);
        tv.setLayoutParams(layoutParams);
    }

    /**
     * Returns 0 for empty, "null" or unparsable input, e.g. "12a" gives 0 and "42" gives 42. A
     * real zero cannot be told apart from a failure.
     */
    public static long parseLongSafe(String text) {
        if (CommonUtil.isNullOrEmpty(text)) {
            return 0;
        }
        long value = 0;
        try {
            value = Long.parseLong(text);
        } catch (Exception ex) {

        }
        return value;
    }
}
