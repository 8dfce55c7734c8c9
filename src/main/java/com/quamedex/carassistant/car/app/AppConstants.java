/*
 * Holds the MQTT topic strings as shared static fields.
 */
package com.quamedex.carassistant.car.app;

/**
 * MQTT topics: the GPS collection path, and the path of the messages to one head unit, which its
 * unique id follows. They are non-final statics, so any caller may reassign them.
 */
public class AppConstants {
    public static String gpsCollectPath = "overseas/cloud/collect/gps";
    /**
     * Its trailing slash lets the unit id be appended directly.
     */
    public static String deviceMessagePath = "overseas/cloud/message/";
}
