/*
 * Holds one advert parsed from JSON. fromJson fills the fields and returns null if any required
 * key is missing. The drawable is attached later through the package-private setDrawable, and each
 * getDrawable call hands out its own copy. compareTo puts adverts with a higher weight first, and
 * AdvertisingSpace.setAdverts sorts by that order. reportEvent builds a StatisticsRequestBuilder
 * with the ids, the channel, a show flag and optional GPS, then queues it on the AdManager.
 */
package com.quamedex.bases.ad;

import android.graphics.drawable.Drawable;
import android.location.Location;

import org.json.JSONObject;

import com.quamedex.bases.ad.AdManager.StatisticsRequest.StatisticsRequestBuilder;

/**
 * 一个具体的广告内容。
 *
 */
public class Advert implements Comparable<Advert> {
    private String asId;
    private String adId;
    /**
     * Kept as a string and parsed as an int only in compareTo, so a non-numeric weight makes every
     * comparison with this advert return 0.
     */
    private String weight;
    private String interactiveMode;
    private String type;
    private String content;
    private String interactiveUrl;
    private String name;
    private String startTime;
    private String endTime;
    /**
     * True only when actStt is exactly "1".
     */
    private boolean active;

    /**
     * Null until setDrawable runs, and getDrawable returns null meanwhile.
     */
    private Drawable drawable;

    /**
     * Returns the drawable drawn by the advert.
     * <p>
     * Do not use the drawable object more than once in the same UI element. To
     * use the drawable multiple times, obtain a new instance using this method
     * for each UI element
     */
    public Drawable getDrawable() {
        if (drawable == null) {
            return null;
        }
        // A new drawable from the constant state shares resources but not bounds or state, so two
        // views can show it at once; without a constant state the single shared instance is
        // returned.
        Drawable.ConstantState constantState = drawable.getConstantState();
        return constantState == null ? drawable : constantState.newDrawable();
    }

    /**
     * 获取广告Id
     */
    public String getAdId() {
        return adId;
    }

    /**
     * 获取广告位Id
     */
    public String getAsId() {
        return asId;
    }

    /**
     * 获取广告内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取结束时间
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 获得交互方式
     */
    public String getInteractiveMode() {
        return interactiveMode;
    }

    /**
     * 获取交互内容
     */
    public String getInteractiveUrl() {
        return interactiveUrl;
    }

    /**
     * 获取开始时间
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * 获取广告类型
     */
    public String getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "Advert{" +
                "asId='" + asId + '\'' +
                ", adId='" + adId + '\'' +
                ", weight='" + weight + '\'' +
                ", interactiveMode='" + interactiveMode + '\'' +
                ", interactiveUrl='" + interactiveUrl + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }

    void setDrawable(Drawable dr) {
        drawable = dr;
    }

    public static Advert fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                Advert advert = new Advert();
                advert.asId = jsonObject.getString("asId");
                advert.adId = jsonObject.getString("adId");
                advert.weight = jsonObject.getString("weight");
                // This read stores nothing but still requires the key: getString throws
                // JSONException when a key is absent, which makes fromJson return null.
                jsonObject.getString("skip");
                advert.interactiveMode = jsonObject.getString("interactiveMode");
                advert.type = jsonObject.getString("type");
                advert.content = jsonObject.getString("content");
                advert.interactiveUrl = jsonObject.getString("interactiveUrl");
                jsonObject.getString("updTime");
                advert.name = jsonObject.getString("name");
                jsonObject.getString("closeStt");
                advert.startTime = jsonObject.getString("startTime");
                advert.endTime = jsonObject.getString("endTime");
                jsonObject.getString("describe");
                // optString yields an empty string for a missing key, so a missing actStt gives
                // false instead of failing the parse.
                advert.active = "1".equals(jsonObject.optString("actStt"));
                return advert;
            } catch (Exception ex) {
                // Any missing required key ends here, and the method falls through to return null.
                ex.printStackTrace();
            }
        }
        return null;
    }

    public void reportEvent(AdManager adManager, boolean isClick, Location location) {
        if (adManager != null) {
            StatisticsRequestBuilder advertEvent = new StatisticsRequestBuilder();
            advertEvent.setAdId(getAdId());
            advertEvent.setAsId(getAsId());
            advertEvent.setChannelType(adManager.getConfig().getAppChannel());
            // "00" marks a click and "01" marks a display.
            advertEvent.setShow(isClick ? "00" : "01");
            if (location != null) {
                // Latitude goes to xgps and longitude to ygps, as decimal strings; with no
                // location both stay unset.
                advertEvent.setXgps(String.valueOf(location.getLatitude()));
                advertEvent.setYgps(String.valueOf(location.getLongitude()));
            }
            adManager.addStatisticsRequest(advertEvent);
        }
    }

    public void reportEventUsingLocation(AdManager adManager, boolean isClick) {
        LocationProvider locationProvider = adManager.getConfig().getLocationProvider();
        // No configured provider means the event is reported without coordinates.
        Location loc = locationProvider != null ? locationProvider.getLocation() : null;
        reportEvent(adManager, isClick, loc);
    }

    @Override
    public int compareTo(Advert another) {
        try {
            Integer src = Integer.parseInt(another.weight);
            Integer dst = Integer.parseInt(this.weight);
            // This is the other advert's weight minus this one's, so the order is descending: if
            // this has weight 3 and another has 5, the result is 2 and the weight-5 advert sorts
            // first.
            return src - dst;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a weight fails to parse, and it treats the pair as equal.
        return 0;
    }
}
