/*
 * Turns a server JSON response into an AdvertisingSpace for one ad slot. parseAd reads the slot
 * settings from "body" and, when "stt" is true, passes "resultList" to parseAdList, which keeps
 * only ads that fit the device's activation state and their time window, split into sorted
 * marketing and default lists. Failures yield empty lists rather than exceptions. parseJsonBody
 * turns raw response bytes into the JSONObject parseAd expects.
 */
package com.quamedex.bases.ad;

import android.text.TextUtils;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.LogUtils;
import app.http.request.CharsetUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析广告数据 相关方法
 */
public class AdParser {

    /**
     * Both halves share one immutable empty list, so callers must not add to either list of such a
     * result.
     */
    private static Pair<List<Advert>, List<Advert>> emptyResult() {
        List<Advert> list = Collections.emptyList();
        return new Pair<>(list, list);
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime() {
        // Same fourteen-digit year-to-second form that ad start and end times are parsed from.
        return AdParser.createDateFormat().format(new Date());
    }

    /**
     * 解析广告
     *
     * @param asId        广告位置 ID
     * @param sourceType  数据源类型
     * @param data        广告数据 JSONObject
     */
    public static AdvertisingSpace parseAd(AdManager adManager, String asId, String sourceType,
                                           JSONObject data) {
        AdvertisingSpace advertisingSpace;
        try {
            // A missing "body" leaves this null, so the next line throws and the catch builds the
            // fallback space.
            JSONObject body = data.optJSONObject("body");
            // type, duration and stt use throwing getters, so any of them missing sends the whole
            // slot to the fallback; the others default when absent.
            String type = body.getString("type");
            String duration = body.getString("duration");
            String timeplug = body.optString("timeplug");
            String closeTime = body.optString("closeTime");
            boolean stt = body.getBoolean("stt");
            boolean closed = body.optBoolean("closed");
            boolean blankClosed = body.optBoolean("blankClosed");
            String dimension = body.optString("dimension");
            String position = body.optString("position");
            int number = body.optInt("number", 0);
            String timeString = body.optString("time");
            // Stays 0 when "time" is empty or unparsable; a bad time is only logged and does not
            // fail the slot.
            long time = 0L;
            if (!TextUtils.isEmpty(timeString)) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    time = format.parse(timeString).getTime();
                } catch (Exception e) {
                    LogUtils.errorWithThrowable("DataHandleUtil", e, "解析广告(%s)时间格式发生错误。", asId);
                }
            }
            Pair<List<Advert>, List<Advert>> items;
            if (stt) {
                JSONArray adList = body.optJSONArray("resultList");
                items = AdParser.parseAdList(adManager, type, adList);
            } else {
                items = emptyResult();
            }
            advertisingSpace = new AdvertisingSpace(asId, stt, closed, blankClosed, dimension, position, type, duration, timeplug, closeTime, number, time, items.first, items.second);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("DataHandleUtil", e, "解析广告(%s)发生错误。", asId);
            Pair<List<Advert>, List<Advert>> items = emptyResult();
            // Fallback: not shown, null strings, zero number and time, empty lists.
            advertisingSpace = new AdvertisingSpace(asId, false, false, false, null, null, null, null, null, null, 0, 0, items.first, items.second);
        }
        // Runs on both paths, so every returned space carries the caller's source type.
        advertisingSpace.setSourceType(sourceType);
        return advertisingSpace;
    }

    public static Pair<List<Advert>, List<Advert>> parseAdList(AdManager adManager, String type, JSONArray adList) {
        Pair<List<Advert>, List<Advert>> result;
        try {
            if (null == adList) {
                result = emptyResult();
            } else {
                List<Advert> normalAd = new ArrayList<>();
                List<Advert> defaultAd = new ArrayList<>();
                for (int i = 0, length = adList.length(); i < length; i++) {
                    JSONObject obj = adList.optJSONObject(i);
                    Advert item = Advert.fromJson(obj);
                    if (null == item) {
                        continue;
                    }
                    // Ads flagged active are dropped while the config reports the device as not
                    // activated.
                    if (item.isActive() && !adManager.getConfig().isActivated()) {
                        LogUtils.errorDefaultTag("当前设备未激活  暂不展示广告:%s", item);
                        continue;
                    }
                    Date currentTime = new Date();

                    boolean startTimeOk = true, endTimeOk = true;

                    SimpleDateFormat adFormat = AdParser.createDateFormat();
                    // The window is exclusive at both ends: an ad starting at 12:00:00 is rejected
                    // when checked exactly then and accepted one second later; an empty start or
                    // end leaves that side open.
                    if (!TextUtils.isEmpty(item.getStartTime()) && !currentTime.after(adFormat.parse(item.getStartTime()))) {
                        startTimeOk = false;
                    }
                    if (!TextUtils.isEmpty(item.getEndTime()) && !currentTime.before(adFormat.parse(item.getEndTime()))) {
                        endTimeOk = false;
                    }
                    if (startTimeOk && endTimeOk) {
                        if (TextUtils.equals(item.getType(), "marketing")) {
                            normalAd.add(item);
                        } else if (TextUtils.equals(item.getType(), "default")) {
                            defaultAd.add(item);
                        } else {
                            LogUtils.debugDefaultTag("未知类型广告 ：%s", item);
                        }
                    } else {
                        LogUtils.errorDefaultTag("当前广告过期失效:%s, startOk=%s, endOk=%s", item, startTimeOk, endTimeOk);
                    }
                }
                // Uses Advert's natural ordering.
                if (normalAd.size() > 1) {
                    Collections.sort(normalAd);
                }
                if (defaultAd.size() > 1) {
                    Collections.sort(defaultAd);
                }
                result = new Pair<>(normalAd, defaultAd);
            }
        } catch (Exception e) {
            // Any exception, such as a malformed start or end time, discards every ad already
            // collected and returns two empty lists.
            e.printStackTrace();
            result = emptyResult();
        }
        return result;
    }

    /**
     * Returns null for null bytes or when decoding or JSON parsing fails; the charset is chosen by
     * CharsetUtils from the headers and "UTF-8".
     */
    public static JSONObject parseJsonBody(byte[] data, Map<String, String> headers) {
        if (null == data) {
            return null;
        }
        try {
            String jsonString = new String(data, CharsetUtils.getCharset(headers, "UTF-8"));
            return new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建时间格式化工具类
     */
    public static SimpleDateFormat createDateFormat() {
        // Built anew per call because SimpleDateFormat is not thread-safe, so callers never share
        // an instance.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    }

}
