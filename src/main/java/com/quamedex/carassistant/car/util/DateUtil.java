/*
 * Formats epoch times with SimpleDateFormat and counts the calendar days between two instants.
 * Every format call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.quamedex.carassistant.car.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Public and not final, so changing it changes the pattern used by every later
     * formatTimestamp(long) call.
     */
    public static String shortPattern = "MM-dd HH:mm";

    static {
        new ThreadLocal<SimpleDateFormat>() {
            @SuppressLint("SimpleDateFormat")
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
        };

        new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd");
            }
        };
    }

    /**
     * seconds is multiplied by 1000, e.g. 90 becomes 90000 ms. An input of 0
     * gives "", and the default locale is used.
     */
    public static String formatTimestamp(String patten, long seconds) {
        if (seconds == 0) {
            return "";
        }
        // A bad pattern throws IllegalArgumentException here; unlike formatDateWithLocale, nothing
        // catches it.
        SimpleDateFormat dateFormat = new SimpleDateFormat(patten);
        return dateFormat.format(new Date(seconds * 1000));
    }

    public static String formatTimestamp(long seconds) {
        return formatTimestamp(shortPattern, seconds);
    }

    public static String formatDate(long time, String pattern) {
        // time is in milliseconds here, unlike the seconds taken by formatTimestamp, and the text
        // uses the China locale, e.g. for month names.
        return formatDateWithLocale(time, pattern, Locale.CHINA);
    }

    public static String formatDateWithLocale(long time, String pattern, Locale locale) {
        // Any failure, such as a bad pattern or a null locale, is printed, and null is returned.
        String returnValue = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat(pattern, locale);
            returnValue = df.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /***
     * 功 能：计算两个日期相差的天数
     */
    public static int dayDifference(long d1, long d2) {
        // Calendar days of d1 minus d2, in the default time zone. Each year between them adds its
        // length, e.g. Jan 2 against Dec 31 of a 365-day year gives 2 - 365 + 365 = 2.
        int day = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(d1);// 这里比如计算 d1 在d2 的哪一天
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(d2);

        int yearD1 = calendar.get(Calendar.YEAR);
        int yearD2 = calendar2.get(Calendar.YEAR);
        // DAY_OF_YEAR ignores the time of day, so two instants on the same date give 0 whatever
        // their hours.
        int startDay = calendar.get(Calendar.DAY_OF_YEAR);
        int endDay = calendar2.get(Calendar.DAY_OF_YEAR);
        day = startDay - endDay;
        int value = yearD1 - yearD2;
        // When d1 is in a later year, add the length of each year from d2's year upward, moving
        // calendar2 forward one year per step so leap years count (366).
        for (; value > 0; value--) {
            day += calendar2.getActualMaximum(Calendar.DAY_OF_YEAR);
            calendar2.add(Calendar.YEAR, 1);
        }
        // When d1 is in an earlier year, subtract each of d1's year lengths, so the result goes
        // negative; e.g. Dec 31 of a 365-day year against Jan 1 of the next year gives 365 - 1 -
        // 365 = -1.
        for (; value < 0; value++) {
            day -= calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            calendar.add(Calendar.YEAR, 1);
        }
        return day;
    }

}
