/*
 * Collection and upload settings built from a JSON string by parse, compared field by field in
 * equals and printed by toString. parse returns null for empty or unparsable input; otherwise each
 * field comes from one JSON key, with the collect frequency scaled on the way in. Instances are
 * plain mutable holders with no validation.
 */
package com.quamedex.carassistant.car.location;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @Title 数据采集配置信息
 */

public class DataCollectConfig {
    private boolean collectOn; // 数据采集开关
    private int collectFrequency; // 数据采集频率
    private boolean uploadOn; // 数据上传开关
    private int uploadFrequency; // 数据上传频率
    private boolean bindingOn; // 数据绑定开关
    private int keepDays; // 缓存保留天数

    public DataCollectConfig() {
        super();
    }

    public void setCollectOn(boolean isColOn) {
        this.collectOn = isColOn;
    }

    public void setUploadOn(boolean isUploadOn) {
        this.uploadOn = isUploadOn;
    }

    public boolean isBindingOn() {
        return bindingOn;
    }

    public boolean isCollectOn() {
        return collectOn;
    }

    /**
     * Two configs are equal when all six fields match; any argument that is not a
     * DataCollectConfig, null included, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof DataCollectConfig) {
            DataCollectConfig temp = (DataCollectConfig) obj;
            return getCollectFrequency() == temp.getCollectFrequency()
                && isCollectOn() == temp.isCollectOn()
                && isUploadOn() == temp.isUploadOn()
                && getUploadFrequency() == temp.getUploadFrequency()
                && isBindingOn() == temp.isBindingOn()
                && getKeepDays() == temp.getKeepDays();
        } else {
            return false;
        }
    }

    public boolean isUploadOn() {
        return uploadOn;
    }

    /**
     * 解析数据采集配置信息
     * @param dataConfig 数据配置序列化信息
     * @return 数据采集配置信息
     */
    public static DataCollectConfig parse(String dataConfig) {
        try {
            // TextUtils.isEmpty treats null and "" alike, both ending at the null return below.
            if (!TextUtils.isEmpty(dataConfig)){
                JSONObject jsonObject = new JSONObject(dataConfig);
                // getBoolean and getInt throw JSONException when a key is missing or not
                // convertible; the catch turns that into a null result, so one bad required key
                // discards the whole config.
                boolean isColOn = jsonObject.getBoolean("collect_on_off");
                // The JSON value is multiplied by 1000 while upload_frequency is stored unchanged,
                // so the two frequencies are on different scales: collect_frequency 30 becomes
                // 30000.
                int colFreq = jsonObject.getInt("collect_frequency") * 1000;
                boolean isUploadOn = jsonObject.getBoolean("upload_on_off");
                int uploadFreq = jsonObject.getInt("upload_frequency");
                // optBoolean makes binding_on_off the only optional key; when it is absent the
                // flag is false.
                boolean isBindOn = jsonObject.optBoolean("binding_on_off");
                int cacheDay = jsonObject.getInt("keep_days");

                DataCollectConfig dataCollectConfig = new DataCollectConfig();
                dataCollectConfig.setCollectOn(isColOn);
                dataCollectConfig.setCollectFrequency(colFreq);
                dataCollectConfig.setUploadOn(isUploadOn);
                dataCollectConfig.setUploadFrequency(uploadFreq);
                dataCollectConfig.setBindingOn(isBindOn);
                dataCollectConfig.setKeepDays(cacheDay);
                return dataCollectConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "DataCollectConfig{" + "isColOn=" + collectOn + ", colFreq="
            + collectFrequency + ", isUploadOn=" + uploadOn + ", uploadFreq=" + uploadFrequency
            + ", isBindOn=" + bindingOn + ", cacheDay=" + keepDays + '}';
    }

    public int getCollectFrequency() {
        return collectFrequency;
    }

    public int getUploadFrequency() {
        return uploadFrequency;
    }

    public void setCollectFrequency(int collectFrequency) {
        this.collectFrequency = collectFrequency;
    }

    public void setUploadFrequency(int uploadFrequency) {
        this.uploadFrequency = uploadFrequency;
    }

    public void setBindingOn(boolean isBind) {
        this.bindingOn = isBind;
    }

    public int getKeepDays() {
        return keepDays;
    }

    public void setKeepDays(int keepDays) {
        this.keepDays = keepDays;
    }
}
