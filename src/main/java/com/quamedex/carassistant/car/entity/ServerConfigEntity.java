/*
 * Parses a server configuration JSON string into display-ready values: mileage and driving time as
 * one-decimal strings, the enclosure range as given, and a flag for track upload. parseConfig
 * returns null for an empty string and for malformed JSON. It also returns null when any of the
 * four keys is missing, because getString throws JSONException in that case.
 */
package com.quamedex.carassistant.car.entity;

import android.text.TextUtils;

import com.quamedex.carassistant.car.util.CommonUtil;
import com.quamedex.carassistant.car.util.TextUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器配置项
 */

public class ServerConfigEntity {

    private String mileage;
    private String drivingTime;
    private String enclosureRange;
    private boolean trackUploadOpen;

    public static ServerConfigEntity parseConfig(String serverConfig) {
        if (CommonUtil.isAnyEmpty(serverConfig)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(serverConfig);
            // Both numbers arrive as JSON strings and are converted to long before scaling.
            long mileage = TextUtil.parseLongSafe(jsonObject.getString("mileage"));
            long driveTime = TextUtil.parseLongSafe(jsonObject.getString("drivingTime"));
            String enclosureRange = jsonObject.getString("enclosureRange");
            String tripSwitch = jsonObject.getString("tripSwitch");
            // The flag is true only when "tripSwitch" is exactly "1"; any other value, such as
            // "0", leaves it false.
            boolean trackUploadOpen = TextUtils.equals(tripSwitch, "1");
            // The pattern "0.0" always prints one decimal place, for example 2.0 rather than 2.
            DecimalFormat df = new DecimalFormat("0.0");
            ServerConfigEntity entity = new ServerConfigEntity();
            // Mileage is divided by 1000 in float arithmetic, so 12345 becomes 12.345 and is
            // formatted as "12.3". A value of zero or below is stored as the bare string "0".
            entity.setMileage(mileage <= 0 ? "0" : df.format(mileage / 1000f));
            // Driving time is divided by 60, so 90 becomes "1.5" and 100 (about 1.667) becomes
            // "1.7".
            entity.setDrivingTime(driveTime <= 0 ? "0" : df.format(driveTime / 60f));
            entity.setEnclosureRange(enclosureRange);
            entity.setTrackUploadOpen(trackUploadOpen);
            return entity;
        } catch (JSONException e) {
            // Only JSONException is caught here, and the method then falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    public String getMileage() {
        return mileage;
    }

    public String getDrivingTime() {
        return drivingTime;
    }

    public String getEnclosureRange() {
        return enclosureRange;
    }

    public boolean isTrackUploadOpen() {
        return trackUploadOpen;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setDrivingTime(String drivingTime) {
        this.drivingTime = drivingTime;
    }

    public void setEnclosureRange(String enclosureRange) {
        this.enclosureRange = enclosureRange;
    }

    public void setTrackUploadOpen(boolean trackUploadOpen) {
        this.trackUploadOpen = trackUploadOpen;
    }

    @Override
    public String toString() {
        return "ServerConfigEntity{" +
                "mileage='" + mileage + '\'' +
                ", drivingTime='" + drivingTime + '\'' +
                ", enclosureRange='" + enclosureRange + '\'' +
                ", trackUploadOpen=" + trackUploadOpen +
                '}';
    }
}
