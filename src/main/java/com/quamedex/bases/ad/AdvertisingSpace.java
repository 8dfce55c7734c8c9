/*
 * Models an ad slot and decides at construction which adverts it shows. Marketing adverts take
 * priority when present; otherwise the default adverts are used. In "fixed" mode the marketing
 * path keeps only the first advert, while the default path picks one by the days elapsed since
 * time, each advert lasting number days. Outside fixed mode the whole list is kept. setAdverts
 * sorts multi-advert lists by descending weight, and getAdverts hands out a copy.
 */
package com.quamedex.bases.ad;

import android.text.TextUtils;

import app.util.IntParser;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告位。
 *
 */
public class AdvertisingSpace {

    private final String asId;
    private final boolean status;

    //营销广告
    private final List<Advert> marketingAdverts;
    //默认广告
    private final List<Advert> defaultAdverts;
    //广告资源列表
    private List<Advert> adverts;
    //播放模式
    final String type; // fixed 时只展示一条广告
    private final int showDays;
    //每条默认广告轮播的天数
    private final int number;
    //轮播天数的计算起点
    private final long time;

    /**
     * Stays "unknown" until package code calls setSourceType.
     */
    private String sourceType = "unknown";//数据源类型

    AdvertisingSpace(String asId, boolean status, boolean closed,boolean blankClosed, String dimension,
                     String position, String type, String duration, String timeplug,
                     String closeTime, int number, long time, List<Advert> marketingAdverts, List<Advert> defaultAdverts) {
        this.asId = asId;
        this.status = status;
        this.type = type;

        if (!TextUtils.isEmpty(duration)) {
            IntParser.parseIntOrDefault(duration, 5);
        }

        if (!TextUtils.isEmpty(timeplug)) {
            IntParser.parseIntOrDefault(timeplug, 0);
        }

        int sd = 0;
        if (!TextUtils.isEmpty(closeTime)) {
            sd = IntParser.parseIntOrDefault(closeTime, 0);
        }

        // Taken from closeTime through IntParser, with 0 passed as the default; it stays 0 when
        // closeTime is empty.
        this.showDays = sd;
        this.number = number;
        this.time = time;
        // These wrap the caller's lists rather than copying them. When not fixed, setAdverts sorts
        // the raw list in place, so these views show the sorted order too.
        this.marketingAdverts = Collections.unmodifiableList(marketingAdverts);
        this.defaultAdverts = Collections.unmodifiableList(defaultAdverts);
        // A non-empty marketing list wins outright, and the default list is consulted only when it
        // is null or empty; with both empty, adverts stays null.
        if (marketingAdverts != null && marketingAdverts.size() > 0) {
            setAdverts(pickFixedAdvert(marketingAdverts));
        } else if (defaultAdverts != null && defaultAdverts.size() > 0) {
            setAdverts(pickRotatingAdvert(defaultAdverts));
        }
    }

    /**
     * Advert i owns the block of days i*adbShowDays+1 through (i+1)*adbShowDays. With adbShowDays
     * 3, index 0 covers days 1 to 3 and index 1 covers days 4 to 6.
     */
    private int findIndex(int advSize, int adbShowDays, int residue) {
        for (int i = 0; i < advSize; i++) {
            //结束值
            int maxShowDays = i * adbShowDays + adbShowDays;
            //开始值
            int minShowDays = maxShowDays - (adbShowDays - 1);
            if (LogUtils.enabled) {
                LogUtils.debugDefaultTag("advSize = %s, adbShowDays =%s, residue = %s, min = %s, max = %s, i = %s", advSize, adbShowDays, residue, minShowDays, maxShowDays, i);
            }

            if (residue >= minShowDays && residue <= maxShowDays) {
                return i;
            }
        }
        // Returned when no block contains residue, for example residue 0, which the caller handles
        // before calling this method.
        return -1;
    }

    /**
     * 从默认广告列表中抽取展示广告
     *
     * @param allDefaultAdverts 默认广告列表
     * @return 展示广告列表
     */
    private List<Advert> pickRotatingAdvert(List<Advert> allDefaultAdverts) {
        List<Advert> adverts = allDefaultAdverts;
        if (isFixed()) {
            // Rotation needs a positive day count per advert and a start time that is set and not
            // in the future; otherwise the first advert is shown.
            if (number==0 || time <= 0 || System.currentTimeMillis() - time < 0){
                LogUtils.debugDefaultTag("mNumber = %s, mTime = %s", number, time);
                adverts = adverts.subList(0, 1);
            }else {
                // Elapsed milliseconds are rounded up to whole days, so 4.2 days counts as day 5.
                int days = (int) Math.ceil((System.currentTimeMillis() - time) * 1.0f / (24 * 60 * 60 * 1000));
                // The cycle length is number times the advert count. With number 3 and 2 adverts,
                // day 5 gives residue 5, which findIndex maps to index 1; day 7 gives residue 1
                // and index 0.
                int residue = days % (number * adverts.size());
                int size = adverts.size();
                int index;
                if (residue != 0) {
                    index = findIndex(size, number, residue);
                } else {
                    // A residue of 0 is the last day of a cycle, for example day 6 of a 6-day
                    // cycle, which belongs to the last advert.
                    index = size - 1;
                }
                LogUtils.debugDefaultTag("mNumber = %s, days = %s, residue = %s, index = %s", number, days, residue, index);
                adverts = adverts.subList(index, index + 1);
            }
        }
        return adverts;
    }

    /**
     * 从营销广告列表中抽取展示广告
     *
     * @param allMarketingAdverts 营销广告列表
     * @return 展示广告列表
     */
    private List<Advert> pickFixedAdvert(List<Advert> allMarketingAdverts) {
        List<Advert> adverts = allMarketingAdverts;
        if (isFixed()) {
            // Fixed mode shows only the first marketing advert, chosen before any sorting.
            adverts = adverts.subList(0, 1);
        }

        return adverts;
    }

    /**
     * 获取广告位Id
     */
    public String getAsId() {
        return asId;
    }

    /**
     * 获取营销广告列表
     */
    public List<Advert> getMarketingAdverts() {
        return marketingAdverts;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * @return true 广告位只展示一条广告
     */
    public boolean isFixed() {
        return TextUtils.equals("fixed", type);
    }

    @Override
    public String toString() {
        return "AdvertisingSpace{" +
                "mAsId='" + asId + '\'' +
                ", mStt=" + status +
                ", mMarketingAdverts=" + marketingAdverts +
                ", mDefaultAdverts=" + defaultAdverts +
                ", mAdverts=" + adverts +
                ", mSourceType='" + sourceType + '\'' +
                '}';
    }

    private List<Advert> copyOrEmpty(List<Advert> source) {
        // Callers get a fresh ArrayList they may change without touching this space. A null or
        // empty source yields the immutable shared empty list, which must not be added to.
        return (source == null || source.size() == 0) ? Collections.<Advert>emptyList() : new ArrayList<>(source);
    }
    /**
     * 获取默认广告列表
     */
    public List<Advert> getDefaultAdverts() {
        return defaultAdverts;
    }

    void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * 展示广告列表。
     */
    public List<Advert> getAdverts() {
        return copyOrEmpty(adverts);
    }

    void setAdverts(List<Advert> adverts) {
        this.adverts = adverts;
        // Sorting mutates the list it is given. Single-element lists, including the subLists made
        // in fixed mode, are left unsorted.
        if (adverts != null && adverts.size() > 1) {
            Collections.sort(adverts);
        }
    }

    /**
     * 获取广告展示天数
     */
    public int getShowDays() {
        return showDays;
    }
}
