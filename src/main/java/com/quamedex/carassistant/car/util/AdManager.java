/*
 * Wraps the shared ad library's manager in one lazily created, process-wide instance, configured
 * from AppConfig's ad settings with reporting switched on. Callers ask for an ad space by id
 * through a chain of overloads. Each overload fills in one default and ends in
 * requestAdWithOptions, which builds an AdRequest and hands it to the library's loadAd. The
 * library calls back into AdListenerImpl to fetch assets with Glide. Images are loaded on the main
 * thread and delivered through DrawableTarget, and downloaded files go to the callback's
 * onDownloaded.
 */
package com.quamedex.carassistant.car.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import app.http.request.Callback2;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quamedex.bases.ad.AdListener;
import com.quamedex.bases.ad.AdManager.AdConfig;
import com.quamedex.bases.ad.AdManager.AdRequest;
import com.quamedex.bases.ad.AdManager.FileDownloadCallback;
import com.quamedex.bases.ad.AdManager.ImageTarget;
import com.quamedex.bases.ad.AdvertisingSpace;
import com.quamedex.bases.ad.LocationProvider;
import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.app.AppConfig;

import java.io.File;

public class AdManager {

    /**
     * The library manager that every request goes to, built once in the constructor from the
     * anonymous AdConfig.
     */
    private final com.quamedex.bases.ad.AdManager adManager;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static AdManager instance;

    /**
     * AppApplication.instance must already be set when the instance is first created, because this
     * initializer dereferences it.
     */
    private final Context context = AppApplication.instance.getBaseContext();

    /**
     * Main-looper handler that moves Glide image loads onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdManager() {
        // The settings are read into locals once, so the AdConfig getters keep returning the
        // values seen at construction.
        final String appKey = AppConfig.AdConfig.appKey;
        final String appSecret = AppConfig.AdConfig.appSecret;
        final String adListUrl = AppConfig.AdConfig.adListUrl;
        final String adUploadUrl = AppConfig.AdConfig.adUploadUrl;
        AdConfig adConfig = new AdConfig() {
            @Override
            protected Pair<String, String> getAppSig() {
                return new Pair<>(appKey, appSecret);
            }

            @Override
            protected String getAdUrl() {
                return adListUrl;
            }

            @Override
            protected String getUploadUrl() {
                return adUploadUrl;
            }

            @Override
            protected String getAppChannel() {
                return "examplevendor";
            }

            @Override
            protected boolean isReportEnabled() {
                return true;
            }

            // Each call returns a new AdListenerImpl, and all of them share the application
            // context captured above.
            @Override
            protected AdListener getImageLoader() {
                return new AdListenerImpl(context);
            }

            @Override
            protected LocationProvider getLocationProvider() {
                // The lambda calls getLocation every time the library asks for a location; it
                // keeps no value of its own.
                return () -> getLocation(context);
            }
        };
        adManager = new com.quamedex.bases.ad.AdManager(adConfig);
    }

    public Location getLocation(Context context) {
        return null;
    }

    /**
     * The outer check keeps later calls free of the lock. The inner check stops two threads that
     * both saw null from each building a manager.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shortest overload: no tag, no waiting for network, tracking left on.
     */
    public void requestAd(String asId, Callback2<AdvertisingSpace> callback) {
        requestAdTagged(asId, callback, null);
    }

    public void requestAdTagged(String asId, Callback2<AdvertisingSpace> callback, String tag) {
        requestAdWithFlag(asId, false, callback, tag);
    }

    public void requestAdWithFlag(String asId, boolean waitingForNetwork, Callback2<AdvertisingSpace> callback, String tag) {
        requestAdWithOptions(asId, waitingForNetwork, false, callback, tag);
    }

    /**
     * waitingForNetwork is handed to the request; skipTracking true turns tracking off.
     */
    public void requestAdWithOptions(String asId, boolean waitingForNetwork, boolean skipTracking, Callback2<AdvertisingSpace> callback, String tag) {
        identity(asId);
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder(asId);
        builder.setCallback(callback);
        builder.setTag(tag);
        builder.setWaitingForNetwork(waitingForNetwork);
        // Tracking can only be switched off here; with false the builder keeps its own default.
        if (skipTracking) {
            builder.setSkipTracking();
        }
        dispatch(builder);
    }

    private void dispatch(AdRequest.AdRequestBuilder builder) {
        adManager.loadAd(builder);
    }

    private static String identity(String asId) {
        return asId;
    }

    /**
     * Inner, non-static class so it can use the outer handler; the library uses it as both image
     * loader and file downloader.
     */
    class AdListenerImpl implements AdListener {

        private final Context context;

        public AdListenerImpl(Context context) {
            this.context = context;
        }

        @Override
        public void load(ImageTarget callback) {
            // Posted to the main looper, so the Glide request and its target are set up on the
            // main thread whatever thread the library calls from.
            handler.post(() -> {
                RequestBuilder<Drawable> request = Glide.with(context).load(callback.getKey());
                // DrawableTarget forwards the drawable on success and null on failure.
                DrawableTarget target = new DrawableTarget(this, callback);
                request.into(target);
            });
        }

        /**
         * The request is built from the callback's key, and its file result goes to onDownloaded.
         * Unlike load(ImageTarget), this is not posted to the main thread.
         */
        @Override
        public void load(FileDownloadCallback callback) {
            // Uses the application context, so Glide ties this download to the application's
            // lifecycle rather than to a screen.
            RequestBuilder<File> request = Glide.with(AppUtils.getApplication()).downloadOnly();
            request.load(callback.getKey());
            // downloadOnly makes Glide deliver the cached file, which onResourceReady passes
            // straight to the library's callback.
            request.into(new CustomTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    callback.onDownloaded(resource);
                }

                // Nothing to release, since this target keeps no view or drawable.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

            });
        }
    }
}
