/*
 * Holds the server endpoints and ad credentials, each picked by TestConfig.apiTestEnabled when the
 * class is first initialized. The derived URLs are built by string concatenation at that same
 * moment, so changing the flag afterwards does not alter any value that has already been built.
 */
package com.quamedex.carassistant.car.app;

import app.util.AppUtils;

import com.quamedex.carassistant.car.util.TestConfig;

public class AppConfig {
    public static final String baseHost = TestConfig.apiTestEnabled ? "http://test01.dev.example:9098":"http://rc.example:9198";
    public static final String apiHost = baseHost;
    /**
     * Assigned in the static block below, which runs before the URL constants after it because
     * static initializers run in text order. If the block were moved below them, trajectoryUrl
     * would become "null/carmatecar/api/car/getTrajectoryData".
     */
    public static String overseasHost;
    public static String overseasSecureHost = TestConfig.apiTestEnabled ? "https://overseas.dev.example" : "https://restapi.example";
    public static String webHost = "http://web.example/";
    public static String mqttUrl = (TestConfig.apiTestEnabled ? "tcp://overseas.dev.example:1883" : "tcp://mqtt.example");


    static {
        {
            overseasHost = TestConfig.apiTestEnabled ? "http://overseas.dev.example" : "http://cloud.example";
        }
    }

    /**
     * 摄像轨迹跟踪topic前缀
     */
    public static String trackDevicePrefix = "track_device/";

    /**
     * 用户设备前缀
     */
    public static String userDevicePrefix = "user_device/";

    /**
     * 隐私设备前缀
     */
    public static String privacyDevicePrefix = "privacy_device/";

    /**
     * 根据语言获取语言参数
     */
    public static String getLanguage() {

        // Only an exact match counts: "zh_CN" is returned as it is, while any other locale string,
        // such as "zh_TW", gives "en_US".
        if (AppUtils.getLocaleString().equals("zh_CN")) {
            return AppUtils.getLocaleString();
        }
        return "en_US";
    }

    /**
     * 收集轨迹信息的接口
     */
    public static final String trajectoryUrl = overseasHost + "/carmatecar/api/car/getTrajectoryData";

    /**
     * 获取服务车id
     */
    public final static String serviceIdUrl = overseasHost + "/carmatecar/api/serviceid/car?";

    /**
     * 激活状态上报
     */
    public static final String activateStateUrl = overseasHost
            + "/carmate/api/gxsn/activate/status";
    /**
     * 销售状态上传
     */
    public static final String salesModeUrl = overseasHost
            + "/carmate/api/gxsn/sales/status";

    /**
     * 广告相关
     */
    public static class AdConfig {
        /**
         * The base ends with a slash, so the paths below are appended without one.
         */
        private static final String adBaseUrl =
                TestConfig.apiTestEnabled ?
                        "http://192.168.1.150:8088/" : "http://overseas.next.example/";
        public static String adListUrl = adBaseUrl + "ad/getAdvertisementList";
        public static String adUploadUrl = adBaseUrl + "ad/uploadDateLogs";
        public static String appKey = TestConfig.apiTestEnabled ? "temp" : "<ad-key-a>";
        /**
         * The condition is negated, but the choice lines up with appKey: both are "temp" under
         * test and the other value otherwise.
         */
        public static String appSecret = !TestConfig.apiTestEnabled ? "<ad-key-b>" : "temp";
    }
}
