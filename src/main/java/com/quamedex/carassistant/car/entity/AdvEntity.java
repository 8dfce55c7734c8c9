/*
 * Holds one advertisement's image URL, jump URL and display time, and converts it to and from a
 * JSON string with the keys "url", "jumpUrl" and "time". createEntity builds an instance from such
 * a string and returns null when the string or its "url" value is empty, or when parsing fails.
 * covertJson writes the same three keys, so its output can be fed back into createEntity.
 */
package com.quamedex.carassistant.car.entity;

import com.quamedex.carassistant.car.base.BaseEntity;
import com.quamedex.carassistant.car.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告 entity
 */

public class AdvEntity extends BaseEntity {

    public AdvEntity() {

    }

    public AdvEntity(String imgUrl, String jumpUrl, int time) {
        this.imgUrl = imgUrl;
        this.jumpUrl = jumpUrl;
        this.showTime = time;
    }

    private String imgUrl;
    private String jumpUrl;
    private int showTime;

    /**
     * json 转 entity
     */
    public static AdvEntity createEntity(String sp) {
        // Empty input is rejected before any JSON parsing is tried.
        if (CommonUtil.isAnyEmpty(sp)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(sp);
            // getString throws when "url" is absent, which sends control to the catch block and
            // yields null; "url" is the only required key.
            String imgUrl = jsonObject.getString("url");
            // The optional keys fall back to org.json defaults: an empty string for a missing
            // "jumpUrl" and 0 for a missing "time".
            String jumpUrl = jsonObject.optString("jumpUrl");
            int showTime = jsonObject.optInt("time");
            if (CommonUtil.isAnyEmpty(imgUrl)) {
                return null;
            }
            AdvEntity entity = new AdvEntity();
            entity.setImgUrl(imgUrl);
            entity.setJumpUrl(jumpUrl);
            entity.setShowTime(showTime);
            return entity;
        } catch (Exception e) {
            // Any parsing failure is only logged here, and the method then returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取json
     */
    public String covertJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", getImgUrl());
            jsonObject.put("jumpUrl", getJumpUrl());
            jsonObject.put("time", getShowTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The string is returned even if a put failed, and then holds only the keys added before
        // the failure.
        return jsonObject.toString();
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        return "AdvEntity{" +
                "imgUrl='" + imgUrl + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", showTime='" + showTime + '\'' +
                '}';
    }
}
