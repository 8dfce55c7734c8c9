/*
 * GPS point model whose fields are all strings, carrying data between an Android Location, two
 * JSON key layouts and the upload layer. fromLocation and fromLocationWithUpid build a model from
 * a fix, the second rounding values and adding a data id; toJsonLegacy and fromJson share the
 * loc_time/height/radius keys, while toJson and fromJsonLenient share timestamp/altitude/precision
 * and also carry upid. cid is never read from JSON: every factory fills it from
 * CommonUtil.getDefaultIdentifier, and the Location factories take the user id from UserManager.
 */
package com.quamedex.carassistant.car.location;

import android.location.Location;
import android.text.TextUtils;

import com.quamedex.carassistant.car.auth.UserManager;
import com.quamedex.carassistant.car.util.CommonUtil;
import com.quamedex.carassistant.car.util.LogUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gps模型
 */
public class GpsModel implements Serializable {

    /**
     * Locale.CHINA symbols keep '.' as the decimal separator whatever the device locale; "#0.00"
     * keeps at least one integer digit, so 0.5 becomes "0.50".
     */
    private static DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00",
            new DecimalFormatSymbols(Locale.CHINA));
    private static DecimalFormat sixDecimalFormat = new DecimalFormat("#0.000000",
            new DecimalFormatSymbols(Locale.CHINA));

    private String cid; // 设备号
    private String longitude; // 经度
    private String latitude; // 纬度
    private String direction; // 方位角
    private String height; // 高度
    private String radius; // 半径
    private String speed; // 瞬时速度
    private String time; // 时间戳(秒)
    private String uid; // 账号
    private String upid; // 数据标识

    /**
     * 从Location应用模型到GPS模型
     * @param location 定位应用模型
     * @return GPS模型
     */
    public static GpsModel fromLocation(Location location) {
        GpsModel gps = null;
        // A null location returns null instead of throwing.
        if (null != location) {
            gps = new GpsModel();
            gps.setLatitude(String.valueOf(location.getLatitude()));
            gps.setLongitude(String.valueOf(location.getLongitude()));
            // Integer division drops the milliseconds: 12345 ms becomes "12".
            gps.setTime(String.valueOf(location.getTime() / 1000));
            // Location speed is in metres per second, so multiplying by 3.6 stores km/h: 10 m/s
            // gives "36.0". fromLocationWithUpid does not scale speed.
            gps.setSpeed(String.valueOf(location.getSpeed() * 3.6d));
            gps.setDirection(String.valueOf(location.getBearing()));
            gps.setHeight(String.valueOf(location.getAltitude()));
            gps.setRadius(String.valueOf(location.getAccuracy()));
            gps.setCid(CommonUtil.getDefaultIdentifier());
            gps.setUid(UserManager.getInstance().getUserId());
        }
        return gps;
    }

    /**
     * 从JSON格式数据还原为GPS模型
     * @param gpsJson GPS模型的JSON格式数据
     * @return GPS模型
     */
    public static GpsModel fromJson(String gpsJson) {
        GpsModel gps = null;
        try {
            // Null or empty text returns null before any parsing.
            if (TextUtils.isEmpty(gpsJson)) {
                return null;
            }
            JSONObject itemGps = new JSONObject(gpsJson);
            // getString throws JSONException when any of these seven keys is missing, so the catch
            // below logs and the method returns null.
            String latitude = itemGps.getString("latitude");
            String longitude = itemGps.getString("longitude");
            String time = itemGps.getString("loc_time");
            String speed = itemGps.getString("speed");
            String direction = itemGps.getString("direction");
            String height = itemGps.getString("height");
            String radius = itemGps.getString("radius");
            // uid stays null when the key is absent, matching toJsonLegacy, which writes no uid
            // key for a null uid because JSONObject.put with a null value removes the mapping.
            String uid = itemGps.has("uid") ? itemGps.optString("uid") : null;

            // The model is created only after every required key has been read, so a failure never
            // yields a half-filled object.
            gps = new GpsModel();
            gps.setLatitude(latitude);
            gps.setLongitude(longitude);
            gps.setTime(time);
            gps.setSpeed(speed);
            gps.setDirection(direction);
            gps.setHeight(height);
            gps.setRadius(radius);
            // cid is the local device identifier, not a value from the JSON.
            gps.setCid(CommonUtil.getDefaultIdentifier());
            gps.setUid(uid);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logDebug("convertGpsModel", "JSONException=" + gpsJson);
        }
        return gps;
    }

    /**
     * 从JSON格式数据还原为GPS模型(宽松模式：不抛异常)
     * @param gpsJson GPS模型的JSON格式数据
     * @return GPS模型
     */
    public static GpsModel fromJsonLenient(String gpsJson) {
        if (TextUtils.isEmpty(gpsJson))
            return null;
        GpsModel gpsModel = null;
        try {
            JSONObject jsonObject = new JSONObject(gpsJson);
            // optString returns "" for a missing key, so absent fields become empty strings; only
            // unparsable text reaches the catch and yields null.
            String latitude = jsonObject.optString("latitude");
            String longitude = jsonObject.optString("longitude");
            String time = jsonObject.optString("timestamp");
            String speed = jsonObject.optString("speed");
            String direction = jsonObject.optString("direction");
            String height = jsonObject.optString("altitude");
            String radius = jsonObject.optString("precision");
            String upId = jsonObject.optString("upid");
            // Unlike the other fields, uid is null rather than "" when absent.
            String uid = jsonObject.has("uid") ? jsonObject.optString("uid") : null;

            gpsModel = new GpsModel();
            gpsModel.setLatitude(latitude);
            gpsModel.setLongitude(longitude);
            gpsModel.setTime(time);
            gpsModel.setSpeed(speed);
            gpsModel.setDirection(direction);
            gpsModel.setHeight(height);
            gpsModel.setRadius(radius);
            gpsModel.setCid(CommonUtil.getDefaultIdentifier());
            gpsModel.setUid(uid);
            gpsModel.setUpid(upId);
        } catch (JSONException e) {
            e.printStackTrace();
            app.util.LogUtils.error("convertGpsModel", "JSONException=" + gpsJson);
        }
        return gpsModel;
    }

    /**
     * 将GPS模型序列化为字符串(loc_time/height/radius格式)
     * @return GPS模型(JSON格式)
     */
    public String toJsonLegacy() {
        // Writes neither cid nor upid, so a model read back by fromJson has no upid; the result is
        // null if a JSONException occurs.
        JSONObject locJs;
        String locStr = null;
        try {
            locJs = new JSONObject();
            locJs.put("latitude", getLatitude());
            locJs.put("longitude", getLongitude());
            locJs.put("loc_time", getTime());
            locJs.put("speed", getSpeed());
            locJs.put("height", getHeight());
            locJs.put("direction", getDirection());
            locJs.put("radius", getRadius());
            locJs.put("uid", getUid());
            locStr = locJs.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locStr;
    }

    public String getCid() {
        return cid;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSpeed() {
        return speed;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    /**
     * uid is left out of this text.
     */
    @Override
    public String toString() {
        return "GpsModel{" + "cid='" + cid + '\'' + ", longitude='" + longitude + '\''
            + ", latitude='" + latitude + '\'' + ", direction='" + direction + '\'' + ", height='"
            + height + '\'' + ", radius='" + radius + '\'' + ", speed='" + speed + '\'' + ", time='"
            + time + '\'' + ", upid='" + upid + '\'' + '}';
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDirection() {
        return direction;
    }

    public String getHeight() {
        return height;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getRadius() {
        return radius;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTime() {
        return time;
    }

    /**
     * 从Location应用模型到带唯一标识的GPS模型
     * @param location 定位应用模型
     * @param upId 数据标识
     * @return 带唯一标识的GPS模型
     */
    public static GpsModel fromLocationWithUpid(Location location, long upId) {
        GpsModel gps = null;
        if (null != location) {
            gps = new GpsModel();

            // Latitude and longitude are rounded to six decimals; speed, altitude and accuracy to
            // two, with speed left in metres per second: 10 m/s gives "10.00".
            gps.setLatitude(sixDecimalFormat.format(location.getLatitude()));
            gps.setLongitude(sixDecimalFormat.format(location.getLongitude()));
            gps.setTime(String.valueOf((location.getTime() / 1000)));
            gps.setSpeed(twoDecimalFormat.format(location.getSpeed()));
            // The cast truncates the bearing: 359.9 becomes "359".
            gps.setDirection(String.valueOf((int) location.getBearing()));
            gps.setHeight(twoDecimalFormat.format(location.getAltitude()));
            gps.setRadius(twoDecimalFormat.format(location.getAccuracy()));
            gps.setCid(CommonUtil.getDefaultIdentifier());
            gps.setUid(UserManager.getInstance().getUserId());
            // upId is stored as decimal text and written by toJson under "upid".
            gps.setUpid(String.valueOf(upId));
        }
        return gps;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * 将GPS模型序列化为字符串
     * @return GPS模型(JSON格式)
     */
    public String toJson() {
        // fromJsonLenient reads back these keys except cid, which it replaces with the local
        // identifier; null fields are left out of the output because put with a null value removes
        // the key.
        JSONObject locJs;
        String locStr = null;
        try {
            locJs = new JSONObject();
            locJs.put("latitude", getLatitude());
            locJs.put("longitude", getLongitude());
            locJs.put("altitude", getHeight());
            locJs.put("timestamp", getTime());
            locJs.put("speed", getSpeed());
            locJs.put("direction", getDirection());
            locJs.put("precision", getRadius());
            locJs.put("cid", getCid());
            locJs.put("uid", getUid());
            locJs.put("upid", getUpid());
            locStr = locJs.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locStr;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUpid() {
        return this.upid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
