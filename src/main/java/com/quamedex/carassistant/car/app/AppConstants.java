package com.quamedex.carassistant.car.app;

/**
 * GPS collection path. It is a non-final static, so any caller may reassign it.
 */
public class AppConstants {
    public static String gpsCollectPath = "overseas/cloud/collect/gps";
}
