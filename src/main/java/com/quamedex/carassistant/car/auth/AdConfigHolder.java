/*
 * Holds one AdManager whose config supplies the ad list URL, upload URL and app key/secret pair
 * from AppConfig.AdConfig, plus a fixed channel.
 */
package com.quamedex.carassistant.car.auth;

import android.util.Pair;

import com.quamedex.bases.ad.AdManager;
import com.quamedex.carassistant.car.app.AppConfig;

public class AdConfigHolder {
    /**
     * Every caller gets the same shared instance, created when the class loads.
     */
    public static final AdManager getAdConfig() {
        return adConfig;
    }

    /**
     * One AdManager, created when the class loads. Its config returns the AppConfig.AdConfig
     * values on each call.
     */
    private static final AdManager adConfig = new AdManager(new AdManager.AdConfig() {
        @Override
        protected String getAdUrl() {
            return AppConfig.AdConfig.adListUrl;
        }

        @Override
        protected Pair<String, String> getAppSig() {
            return new Pair<>(AppConfig.AdConfig.appKey,AppConfig.AdConfig.appSecret);
        }

        @Override
        protected String getUploadUrl() {
            return AppConfig.AdConfig.adUploadUrl;
        }

        @Override
        protected String getAppChannel() {
            // The channel is a fixed literal, unlike the other values, which are read from
            // AppConfig.
            return "topway";
        }
    });
}
