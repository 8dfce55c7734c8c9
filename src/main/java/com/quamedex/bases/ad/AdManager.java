/*
 * Runs an advertising client: a static init hooks the application's activity lifecycle, and each
 * AdManager instance starts two background threads, each fed by its own blocking queue. Ad
 * requests queued by loadAd are signed and posted by the request thread. The responses are
 * reconciled with a file cache keyed by a request signature, their images go through an image
 * loader, and the caller's callback then runs on the main thread. Statistics records are appended
 * as JSON lines to files in the external cache dir, rotated at a line limit, and uploaded in
 * batches whose files are deleted on a success reply. init must run before any AdManager is
 * constructed, or the constructor throws.
 */
package com.quamedex.bases.ad;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.request.CachePolicy;
import app.http.request.Callback2;
import app.http.request.DefaultRequestManager;
import app.http.request.JsonRequestBody;
import app.http.request.Request2;
import app.http.request.RequestBuilder;
import app.http.request.ResponseParser;
import app.util.AppUtils;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefsUtils;
import app.util.SystemProperties;

public class AdManager {
    /**
     * One-shot hook consumed by the next onActivityCreated: it fires only if that activity's
     * canonical class name equals getActivityName(), and it is cleared whether or not the names
     * match.
     */
    private static ActivityCallback pendingActivityCallback;

    private static Application application;
    /**
     * Registered once by init; it tracks the most recently resumed activity and delivers the
     * pending ActivityCallback.
     */
    private static Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (pendingActivityCallback != null) {
                if (TextUtils.equals(
                        pendingActivityCallback.getActivityName(), activity.getClass().getCanonicalName())) {
                    pendingActivityCallback.onActivityReady(activity);
                }
                // Cleared even on a name mismatch, so a pending callback waits for exactly one
                // activity creation and is then dropped.
                pendingActivityCallback = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only resume sets currentActivity, so it holds the last activity to reach the
            // foreground.
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The identity check stops the destruction of an older activity from wiping out a
            // newer one that has already resumed.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    };
    private static Activity currentActivity;

    /**
     * Reads the ro.tw.version system property through SystemProperties and returns the literal
     * "未知" when it is empty or absent; dispatchRequest sends the result as romVersion on every ad
     * request.
     */
    public static String getRomVersion() {
        String version = SystemProperties.get(AppUtils.getApplication(), "ro.tw.version");
        return TextUtils.isEmpty(version) ? "未知" : version;
    }

    /**
     * Pairs a target activity's canonical class name with the code to run once that activity is
     * created.
     */
    public interface ActivityCallback {
        String getActivityName();
        void onActivityReady(Activity activity);
    }

    private AdConfigImpl adConfig;

    /**
     * Each instance wraps the caller's config in AdConfigImpl, which adds defaults and caches the
     * image loader and location provider, and then starts its own pair of worker threads. The
     * queue fields declared further down are set by field initializers, which Java runs before
     * this body, so they are non-null when startThreads hands them over.
     */
    public AdManager(AdConfig config) {
        if (application == null) {
            throw new IllegalStateException(
                    "please call AdMgr.init(Application application) on app Application create.");
        }

        adConfig = new AdConfigImpl(config);

        startThreads();
    }

    private void startThreads() {
        requestThread = new AdRequestThread(requestQueue);
        requestThread.start();
        statisticsThread = new StatisticsThread(statisticsQueue);
        statisticsThread.start();
    }

    /**
     * Stores the application once and shares it with AppUtils, which the rest of this class reads
     * through AppUtils.getApplication(); a second call throws rather than registering the
     * lifecycle listener twice.
     */
    public static void init(Application app) {
        if (application != null) {
            throw new IllegalStateException("Please do not re-initialize.");
        }
        application = app;
        AppUtils.setApplication(app);

        app.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    AdConfig getConfig() {
        return adConfig;
    }

    /**
     * Non-blocking: the request is only queued, and AdRequestThread takes requests in FIFO order
     * and dispatches them one at a time.
     */
    public void loadAd(final AdRequest.AdRequestBuilder builder) {
        requestQueue.add(new AdRequest(builder));
    }

    /**
     * Cancels in two stages: it removes matching requests still waiting in the queue, then asks
     * the request manager to cancel in-flight ones whose tag is an AdRequest. The prefix is added
     * here because AdRequestBuilder.setTag stores it too; for example, setTag("home") stores
     * "Advertisement_Request_home", and cancelAdRequest("home") matches it.
     */
    public void cancelAdRequest(final String tag) {
        for (Iterator<AdRequest> iterator = requestQueue.iterator(); iterator.hasNext(); ) {
            AdRequest ad = iterator.next();
            if (TextUtils.equals("Advertisement_Request_" + tag, ad.tag)) {
                iterator.remove();
            }
        }

        DefaultRequestManager.getInstance().cancel(new Request2.RequestFilter() {
            @Override
            public boolean accept(Request2 request) {
                if (request.getTag() instanceof AdRequest
                        && TextUtils.equals((((AdRequest) request.getTag()).tag), "Advertisement_Request_" + tag)) {
                    ((AdRequest) request.getTag()).clear();
                    // The clear() call just above nulls the callback and image loader, so a
                    // response that still arrives is dropped by the null checks in loadNext and
                    // notifyListener.
                    LogUtils.debug("AdMgr", "cancel ad request(%s) success. ", ((AdRequest) request.getTag()).tag);
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * A null builder is ignored. build() returns null when a required field is empty, and in that
     * case nothing is queued and only a debug line is logged.
     */
    public void addStatisticsRequest(StatisticsRequest.StatisticsRequestBuilder builder) {
        if (builder == null) {
            return;
        }

        StatisticsRequest request = builder.build(this);
        if (request != null) {
            statisticsQueue.add(request);
        } else {
            LogUtils.debug("AdMgr", "statistics request parameter illegal.");
        }
    }

    /**
     * Consumer of requestQueue: it blocks on take() and turns each AdRequest into a signed POST
     * whose parser and callback feed AdImageLoader.
     */
    private class AdRequestThread extends Thread {
        private final BlockingQueue<AdRequest> queue;
        /**
         * Cached responses live under the external cache dir in "ad/data"; run() calls clear on
         * this cache before it takes any request.
         */
        private final AdvertCache fileCache =
                new FileAdCache(new File(AppUtils.getApplication().getExternalCacheDir(), "ad/data"));

        public AdRequestThread(BlockingQueue<AdRequest> adRequests) {
            setName("AdRequestThread");
            this.queue = adRequests;
        }

        @Override
        public void run() {
            // Background priority keeps ad fetching from competing with UI threads.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // 清理缓存文件
            fileCache.clear();

            // 启动线程队列
            while (true) {
                try {
                    takeNext();
                } catch (InterruptedException e) {
                    // An interrupt ends the loop only when quitting is set; any other interrupt is
                    // logged and the thread goes back to waiting on the queue.
                    if (quitting) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    LogUtils.error("AdMgr",
                            "Ignoring spurious interrupt of AdRequestDispatcher thread; "
                                    + "use quit() to terminate it");
                }
            }
        }

        private void takeNext() throws InterruptedException {
            AdRequest adRequest = queue.take();
            dispatchRequest(adRequest);
        }

        /**
         * Builds the request in two passes. A small map of appid and asId yields the cache key and
         * the stored timestamp, and a full map carrying device and app fields becomes the signed
         * body. Keeping the key to those two values means device fields such as orientation or
         * locale do not change which cache entry is used.
         */
        void dispatchRequest(final AdRequest request) {
            final AdConfigImpl config = adConfig;
            final String cacheKey;
            // 准备参数
            String defaultTime;
            {
                Map<String, Object> params = new TreeMap<>();
                params.put("appid", config.getAppId());
                params.put("asId", request.asId);

                // The same cacheKey is passed to AdResponseParser and read again in onFailure, so
                // lookup, write and fallback all use one entry.
                cacheKey = ApiSignUtil.signRequest(adConfig.getAdUrl(), params);

                AdvertCache.CacheEntry cacheEntry = fileCache.get(cacheKey);
                Map<String, String> responseHeaders;
                if (cacheEntry != null && (responseHeaders = cacheEntry.headers) != null) {
                    // defaultTime is the timestamp that AdResponseParser stored in the cached
                    // headers on the previous successful parse; it is null when there is no cache
                    // entry or the entry has no headers.
                    defaultTime = responseHeaders.get("defaultTime");
                } else {
                    defaultTime = null;
                }

                LogUtils.debug("AdMgr", "cacheIsNull = %s, cacheKey=%s, 请求时间戳标记 ：%s, ar.mForceRefresh = %s",
                        cacheEntry == null, cacheKey, defaultTime, request.forceRefresh);
            }

            // TreeMap keeps the keys sorted, so the signature input and the JSON body always
            // iterate in the same order.
            Map<String, Object> params = new TreeMap<>();
            params.put("appid", config.getAppId());
            params.put("asId", request.asId);
            params.put("channType", config.getAppChannel());
            // With forceRefresh (the builder's networkOnly) the stored timestamp is replaced by
            // null, so the request carries no previous timestamp.
            params.put("defaultTime", request.forceRefresh ? null : defaultTime);
            params.put("deviceId", DeviceUtils.getOemId());
            params.put("platForm", Build.MODEL);
            params.put("oemId", DeviceUtils.getTwOemId());
            params.put("language", AppUtils.getLocaleString());
            params.put("romVersion", getRomVersion());
            params.put("appCode", AppUtils.getVersionCode(AppUtils.getApplication()));
            params.put("screen", String.valueOf(AppUtils.getApplication().getResources().getConfiguration().orientation));
            params.put("supdCode", Build.BRAND);
            // Caller-supplied params are merged last, so they can override any default key of the
            // same name; they are still covered by the signature added next.
            if (request.params != null) {
                params.putAll(request.params);
            }

            // 进行签名
            params.put("sig", ApiSignUtil.buildSignature(params, config.getSignKey()));

            // The parser gets the cache key and the timestamp read above; when the server reports
            // no update, it reuses that timestamp.
            ResponseParser<AdvertisingSpace> responseParser =
                    new AdResponseParser(request, fileCache, cacheKey, defaultTime);

            RequestBuilder builder = new Request2.Builder();
            builder.setUrl(adConfig.getAdUrl());
            builder.setMethod("POST");
            builder.setCachePolicy(CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE);
            builder.setBody(new JsonRequestBody(params));
            builder.setParser(responseParser);
            // Tagging with the AdRequest itself is what lets cancelAdRequest's filter find and
            // clear in-flight requests.
            builder.setTag(request);

            // Callbacks run on a worker thread; the hop to the main thread happens later, in
            // notifyListener.
            builder.setCallbackOnMainThread(false);
            builder.setCallback(new Callback2<AdvertisingSpace>() {
                @Override
                public void onSuccess(AdvertisingSpace adResult) {
                    LogUtils.debug("AdMgr", "获取广告(%s)数据成功 %s", request.asId, adResult);
                    // A fresh AdImageLoader is made per response, so loaded counts and fallback
                    // positions never carry over between requests.
                    new AdImageLoader(request, adResult).loadNext();
                }

                @Override
                public void onFailure(Exception e) {
                    // On a network failure the cached entry is parsed with source "cache". If
                    // there is no usable cache the body stays null with source "unknown", but
                    // parseAd and the image loader still run, so the caller is always notified.
                    LogUtils.errorWithThrowable("AdMgr", e, "获取广告(%s)数据失败 ：%s", request.asId, e.getMessage());
                    JSONObject responseBody = null;
                    String source = "unknown";

                    AdvertCache.CacheEntry cacheEntry = fileCache.get(cacheKey);
                    if (cacheEntry != null) {
                        responseBody = AdParser.parseJsonBody(cacheEntry.data, cacheEntry.headers);
                        if (responseBody != null) {
                            source = "cache";
                        }
                    }

                    LogUtils.logJsonObject(String.format("缓存广告(%s)数据", request.asId), responseBody);
                    new AdImageLoader(request, AdParser.parseAd(AdManager.this, request.asId, source, responseBody)).loadNext();
                }
            });

            DefaultRequestManager.getInstance().execute(builder.build());
        }

    }

    /**
     * Adapter handed to an AdListener: its key is the advert's content string, and a loaded
     * drawable is routed back to the listener together with the advert it belongs to.
     */
    private static class ImageLoadTarget extends ImageTarget {
        private final Advert ad;
        private final AdImageListener callback;

        ImageLoadTarget(Advert advert, AdImageListener listener, int advertLoadWidth, int advertLoadHeight) {
            ad = advert;
            callback = listener;
        }

        @Override
        public String getKey() {
            return ad.getContent();
        }

        @Override
        public void onImageLoaded(Drawable drawable) {
            callback.onImageLoaded(ad, drawable);
        }

    }

    /**
     * Starts one image load per advert and counts completions; once every load has reported, it
     * delivers the adverts that got a drawable. When all loads fail it retries with fallback
     * adverts, re-entering loadNext with a smaller advert list.
     */
    private class AdImageLoader implements AdImageListener {
        private int loadedCount;
        private final AdRequest adRequest;
        private final AdvertisingSpace adResult;
        private final List<Advert> loadedAds = new ArrayList<>();
        /**
         * Walks the marketing list (marketing type) or counts retries through the default list
         * (other types); it is reset to 0 whenever the marketing list runs out.
         */
        private int fallbackIndex = 0;

        public AdImageLoader(AdRequest adRequest, AdvertisingSpace adResult) {
            this.adRequest = adRequest;
            this.adResult = adResult;
        }

        void loadNext() {
            // A request cancelled by cancelAdRequest has a null callback, so nothing is loaded or
            // delivered.
            if (adRequest.callback == null) {
                return;
            }

            // A null result is reported with success false, which notifyListener turns into
            // onSuccess(null).
            if (adResult == null) {
                notifyListener(adRequest, null, true);
                return;
            }

            // A user close, stored per asId, suppresses the space until lastCloseTime + showDays
            // days. With showDays 30 and a close at T, nothing is shown before T + 30 days.
            int showDays = adResult.getShowDays();
            long lastCloseTime = PrefsUtils.getLong(AppUtils.getApplication(),
                    "userCloseTime" + adResult.getAsId(), 0);

            LogUtils.debug("AdMgr", "关闭间隔：%s，上次关闭时间：%s", showDays, lastCloseTime);
            // Suppression applies only when both showDays and a stored close time are positive; a
            // suppressed space is reported with success false, so the caller gets null.
            if (showDays > 0 && lastCloseTime > 0
                    && System.currentTimeMillis() < (lastCloseTime + (showDays * 24 * 60 * 60 * 1000L))) {
                notifyListener(adRequest, adResult, false);
                LogUtils.debug("AdMgr", "未达到关闭时间");
                return;
            }

            List<Advert> adverts = adResult.getAdverts();
            // With no adverts, or with the request disabled, no images are loaded and the result
            // is delivered as is.
            if (adverts.size() > 0 && adRequest.enabled) {
                // A loader set on the request takes precedence over the one from the config.
                AdListener imageLoader = adRequest.imageLoader != null
                        ? adRequest.imageLoader
                        : adConfig.getImageLoader();
                if (imageLoader != null) {
                    // Each advert gets its own target; onImageLoaded delivers only after it has
                    // been called once for every advert in the list.
                    for (Advert advert : adverts) {
                        imageLoader.load(new ImageLoadTarget(
                                advert, this, adRequest.width, adRequest.height));
                    }
                } else {
                    // With no loader available, the adverts are delivered without drawables.
                    notifyListener(adRequest, adResult, true);
                }
            } else {
                notifyListener(adRequest, adResult, true);
            }
        }

        @Override
        public synchronized final void onImageLoaded(Advert advert, Drawable drawable) {
            AdvertisingSpace result = adResult;
            loadedCount++;
            if (drawable != null) {
                advert.setDrawable(drawable);
                loadedAds.add(advert);
            }

            if (loadedCount == result.getAdverts().size()) {
                // Every image failed: loadedCount is reset so the retry's completions are counted
                // from zero.
                if (loadedAds.size() == 0) {
                    loadedCount = 0;

                    // The branch is chosen from the type of the advert whose callback completed
                    // the batch.
                    boolean isMarketingType =
                            TextUtils.equals(advert.getType(), "marketing");

                    if (result.isFixed()) {
                        Advert fallback = null;
                        // Fixed marketing space: the next marketing advert is tried, and once the
                        // last one has failed the first default advert is tried instead. Example
                        // with three marketing adverts: fallbackIndex 0 tries index 1, then index
                        // 2; at 2 it resets to 0 and falls back to default[0], or to nothing if
                        // there are no defaults.
                        if (isMarketingType) {
                            if (fallbackIndex == result.getMarketingAdverts().size() - 1) {
                                fallbackIndex = 0;
                                if (result.getDefaultAdverts().size() > 0) {
                                    fallback = result.getDefaultAdverts().get(0);
                                }
                            } else {
                                fallback = result.getMarketingAdverts().get(++fallbackIndex);
                            }
                        } else {
                            // Fixed non-marketing space: up to size-1 retries, each trying the
                            // advert after the one that failed and wrapping past the end. Example
                            // with three defaults: a failure at index 2 tries index 0; once
                            // fallbackIndex reaches 2 the fallback stays null.
                            if (fallbackIndex < (result.getDefaultAdverts().size() - 1)) {
                                int currAdPosition = result.getDefaultAdverts().indexOf(advert);
                                int nextAdPosition;
                                if (currAdPosition == result.getDefaultAdverts().size() - 1) {
                                    nextAdPosition = 0;
                                } else {
                                    nextAdPosition = currAdPosition + 1;
                                }

                                LogUtils.debug("AdMgr", "基础 && 固定  当前获取失败广告 index = %s, 下个尝试获取广告 index = %s", currAdPosition, nextAdPosition);

                                fallback = result.getDefaultAdverts().get(nextAdPosition);
                                fallbackIndex++;
                            }
                        }

                        // The space is narrowed to the single fallback, or to an empty list. An
                        // empty list makes loadNext take its no-adverts branch and deliver success
                        // with no adverts, which ends the retries.
                        List<Advert> adverts = new ArrayList<>();
                        if (fallback != null) {
                            adverts.add(fallback);
                        }

                        LogUtils.debug("AdMgr", "fixed ad img load fail. try load next available ad(%s, %s).", fallbackIndex, fallback);
                        result.setAdverts(adverts);

                        // loadNext also re-checks the user-close suppression and the callback, so
                        // a request cancelled mid-retry stops here.
                        loadNext();

                        return;
                    } else {
                        // In a non-fixed space a marketing failure is retried once with the whole
                        // default list. Other types fall through and deliver the empty loadedAds
                        // list.
                        if (isMarketingType) {
                            loadedCount = 0;
                            result.setAdverts(new ArrayList<>(result.getDefaultAdverts()));

                            loadNext();

                            LogUtils.debug("AdMgr", "marketing ad img load fail. try load default ad.");
                            return;
                        }
                    }
                }

                // Only adverts that received a drawable stay in the delivered space.
                result.setAdverts(loadedAds);
                notifyListener(adRequest, result, true);
            }
        }

        /**
         * Counts deliveries under the loader's lock, then runs the delivery on the main thread,
         * where it may also register the request for a retry on reconnect.
         */
        private void notifyListener(
                final AdRequest request, final AdvertisingSpace result, final boolean success) {
            synchronized (this) {
                if (request.callback == null) {
                    return;
                }
                // requestCount limits network-retry registration to the first delivery. Example:
                // the first delivery makes it 1, which is below 2, so the request is parked; after
                // a reconnect re-dispatches it, the second delivery makes it 2 and it is not
                // parked again.
                request.requestCount ++;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // A request is parked for retry only on a success delivery, only if it asked
                    // to wait for network, only on its first delivery, and only when the data is
                    // missing or did not come fresh from the network (source cache or unknown).
                    if (success
                            && request.waitingForNetwork
                            // 只在空和缓存的情况下，监听网络状态变化
                            && request.requestCount < 2
                            && (result == null
                            || TextUtils.equals(result.getSourceType(), "cache")
                            || TextUtils.equals(result.getSourceType(), "unknown"))) {
                        LogUtils.debug("AdMgr", "add ad request(%s) in network listen.", request);
                        // pendingRequests is touched here and in NetworkReceiver.onReceive; both
                        // run on the main thread, because this runnable is posted there and the
                        // receiver is registered without a handler.
                        pendingRequests.add(request);
                        // The receiver registers itself in its constructor; the null check stops a
                        // second registration while one is already listening.
                        if (networkReceiver == null) {
                            networkReceiver = new NetworkReceiver();
                        }
                    }

                    // The callback is read again on the main thread because cancelAdRequest may
                    // have cleared it after the check at the top.
                    final boolean hasCallback = request.callback != null;
                    if (hasCallback) {
                        if (success) {
                            request.callback.onSuccess(result);
                        } else {
                            // Failure is reported as onSuccess(null), never through onFailure.
                            request.callback.onSuccess(null);
                        }
                    }
                    if (result != null) {
                        for (Advert advert : result.getAdverts()) {
                            // Each delivered advert is reported as an event unless the request has
                            // no callback or asked to skip tracking.
                            if (hasCallback && !request.skipTracking) {
                                advert.reportEventUsingLocation(AdManager.this, false);
                            }
                            // 缓存互动的图片
                            String interactiveUrl = advert.getInteractiveUrl();
                            // Interactive images are downloaded ahead of time even without a
                            // callback. The config's cachedImageLoader field is read directly, and
                            // it is set only after getImageLoader() has been called on the config,
                            // so a request using its own loader may never trigger a pre-download.
                            if (!TextUtils.isEmpty(interactiveUrl) && TextUtils.equals(
                                    "image", advert.getInteractiveMode())) {
                                LogUtils.debug("AdMgr", "pre download interactive image (%s)", interactiveUrl);
                                if (adConfig.cachedImageLoader != null) {
                                    adConfig.cachedImageLoader.load(new FileDownloadCallback(interactiveUrl, request.width, request.height) {
                                        @Override
                                        public void onDownloaded(File file) {
                                            LogUtils.debug("AdMgr", "pre download interactive image success.(path = %s)", file);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            };

            // Deliveries already on the main thread run inline; any other thread posts to the main
            // looper.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    }

    /**
     * Turns the raw response into an AdvertisingSpace and keeps the file cache in step with the
     * server's isUpdate and stt flags, storing a timestamp in the cached headers for the next
     * dispatch.
     */
    private class AdResponseParser implements ResponseParser<AdvertisingSpace> {
        private final AdRequest request;
        private final String cacheKey;
        private AdvertCache cache;
        private final String timestamp;

        /**
         * The cacheKey parameter comes from dispatchRequest, so every cache read and
         * write here uses the same key as the lookup there.
         */
        public AdResponseParser(AdRequest request, AdvertCache cache, String cacheKey, String timestamp) {
            this.request = request;
            this.cache = cache;
            this.cacheKey = cacheKey;
            this.timestamp = timestamp;
        }

        @Override
        public AdvertisingSpace parse(Request2 httpRequest, byte[] data,
                                      Map<String, String> responseHeaders, Class<?> dataType) {
            JSONObject jsonObject = AdParser.parseJsonBody(data, responseHeaders);
            LogUtils.logJsonObject(String.format("请求获取广告(%s)数据成功", request.asId), jsonObject);
            String source = "unknown";

            if (jsonObject != null) {
                // Only the code "CD000001" leads to body handling and a cache write; "CD005001"
                // marks the source "blacklist"; any other code parses the response as it came.
                String code = jsonObject.optString("code");
                if (TextUtils.equals("CD000001", code)) {
                    JSONObject body = jsonObject.optJSONObject("body");
                    if (body != null) {
                        String isUpdateDesc = body.optString("isUpdate");
                        boolean shouldFlush = body.optBoolean("stt");
                        // isUpdate is true only for a non-empty string that Boolean.valueOf
                        // accepts, meaning "true" in any case; a missing field counts as no
                        // update.
                        boolean isUpdate = !TextUtils.isEmpty(isUpdateDesc) && Boolean.valueOf(isUpdateDesc);
                        // A new empty entry stands in when nothing is cached, so the branches
                        // below can assign to it.
                        AdvertCache.CacheEntry cacheEntry = cache.get(cacheKey);
                        if (cacheEntry == null) {
                            cacheEntry = new AdvertCache.CacheEntry();
                        }

                        // 1：服务器不刷新且stt字段为true时，取缓存数据并将stt置为true
                        String timeStamp = "";
                        // The server body is replaced by the cached body with stt set to "true",
                        // and the cached data is left untouched. The previous timestamp is kept,
                        // so the next request sends the same one. Without a parsable cached body
                        // the server's own body is used, the source stays "unknown" and the stored
                        // timestamp becomes "".
                        if (shouldFlush && !isUpdate) {
                            try {
                                JSONObject responseJson =
                                        AdParser.parseJsonBody(cacheEntry.data, cacheEntry.headers);
                                LogUtils.logJsonObject(String.format("缓存的广告(%s)数据", request.asId), responseJson);
                                if (responseJson != null) {
                                    JSONObject responseBody = responseJson.getJSONObject("body");
                                    responseBody.put("stt", String.valueOf(true));
                                    jsonObject.put("body", responseBody);
                                    source = "network_success_no_update";
                                    timeStamp = timestamp;
                                }
                            } catch (Exception e) {
                                LogUtils.errorWithThrowable("AdMgr", e, "获取广告(%s)异常", request.asId);
                            }
                        } else {
                            // 2：服务器返回刷新状态时直接用请求到的数据
                            // 3：服务器不刷新且stt字段为false时取缓存数据，并将stt置为false
                            String currentTime = AdParser.getCurrentTime();
                            LogUtils.debug("AdMgr", "时间戳更新:%s", currentTime);

                            // On update the raw response bytes become the new cache data, and the
                            // current time becomes the timestamp.
                            if (isUpdate) {
                                cacheEntry.data = data;
                                source = "network_success_update";
                                timeStamp = currentTime;
                            } else {
                                // The server body is replaced by the cached body with stt set to
                                // "false". If there is no cached body, getJSONObject on a null
                                // object throws, the catch sets the source back to "unknown", and
                                // the server's own object is what gets cached.
                                try {
                                    JSONObject responseJson =
                                            AdParser.parseJsonBody(cacheEntry.data, cacheEntry.headers);
                                    LogUtils.logJsonObject(String.format("缓存的广告(%s)数据", request.asId), responseJson);
                                    JSONObject responseBody = responseJson.getJSONObject("body");
                                    responseBody.put("stt", String.valueOf(false));
                                    jsonObject.put("body", responseBody);
                                    source = "adv_closed";
                                    timeStamp = currentTime;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    source = "unknown";
                                }
                                // The merged object is cached, so a later read of this entry
                                // already carries stt "false".
                                cacheEntry.data = jsonObject.toString().getBytes();
                            }
                            LogUtils.debug("AdMgr", "广告(%s)缓存刷新", request.asId);
                        }

                        // The response headers are copied so defaultTime can be added;
                        // dispatchRequest reads that header back from the cache entry on the next
                        // request.
                        final Map<String, String> headers = new LinkedHashMap<>(responseHeaders);

                        LogUtils.debug("AdMgr", "ad request timestamp = %s", timeStamp);

                        headers.put("defaultTime", timeStamp);

                        cacheEntry.headers = headers;

                        // data is still null only when there was no cache entry and no update
                        // arrived, and then nothing is written.
                        if (cacheEntry.data != null) {
                            cache.put(cacheKey, cacheEntry);
                        }
                    }
                } else if (TextUtils.equals("CD005001", code)) {
                    source = "blacklist";
                }
            } else {
                // An unparsable body falls back to the cached entry with source "cache"; with no
                // entry, parseAd receives null.
                AdvertCache.CacheEntry cacheEntry = cache.get(cacheKey);
                if (cacheEntry != null) {
                    jsonObject = AdParser.parseJsonBody(cacheEntry.data, cacheEntry.headers);
                    source = "cache";
                }
            }
            LogUtils.logJsonObject(String.format("最终广告(%s)数据", request.asId), jsonObject);

            return AdParser.parseAd(AdManager.this, request.asId, source, jsonObject);
        }
    }


    /**
     * Consumer of statisticsQueue: it appends each record as a JSON line to a time-named .df file
     * and rotates to a new file once the line limit is reached while online, uploading the older
     * non-empty files.
     */
    private class StatisticsThread extends Thread {
        private final File cacheDir = new File(AppUtils.getApplication().getExternalCacheDir(), "ad/statistics");
        private BlockingQueue<StatisticsRequest> requestQueue;
        private FileWriter writer;
        /**
         * Lines in the file the current writer appends to; writeRequest compares it with
         * getMaxLines() to decide when to rotate.
         */
        private int lineCount = 0;

        public StatisticsThread(BlockingQueue<StatisticsRequest> queue) {
            setName("StatisticsThread");
            requestQueue = queue;
        }

        private File getCacheFile() {
            // Named after AdParser.getCurrentTime(), so two calls that return the same time give
            // the same file; openWriter then appends to it and recounts its lines.
            return new File(cacheDir.getAbsolutePath(), AdParser.getCurrentTime() + ".df");
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // At startup the accept-all filter deletes every empty .df file, and all non-empty
            // ones are reported.
            cleanInvalidFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return true;
                }
            });

            try {
                // An IOException while opening the first file ends the thread, and queued
                // statistics are no longer written.
                this.writer = openWriter(getCacheFile());

                while (true) {
                    try {
                        takeAndWrite(writer);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Only a quitting interrupt closes the writer and stops the thread; other
                        // interrupts are logged and the loop carries on.
                        if (quitting) {
                            Thread.currentThread().interrupt();
                            ApiSignUtil.closeQuietly(this.writer);
                            return;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * 获取目标缓存文件的写对象
         */
        private FileWriter openWriter(File file) throws IOException {
            // A missing file is created, together with its parent dirs, and starts at zero lines.
            // An existing non-empty file is counted line by line, so rotation still happens at the
            // same total; if counting fails, the previous lineCount is kept.
            LogUtils.debug("AdMgr", "try init new cache file(%s)", file.getName());

            if (!file.exists()) {
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                file.createNewFile();

                // 开启新文件，即行计数器重置为 0
                lineCount = 0;
            } else {
                try {
                    if (file.length() > 0) {
                        FileReader in = new FileReader(file);
                        LineNumberReader reader = new LineNumberReader(in);
                        String line;
                        int cnt = 0;
                        while ((line = reader.readLine()) != null) {
                            cnt++;
                        }
                        lineCount = cnt;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug("AdMgr", "line count occur error(%s).", e);
                }
            }

            // Append mode keeps any records already in the file.
            return new FileWriter(file, true);
        }

        /**
         * The listFiles filter has a side effect: it deletes empty .df files that extraFilter
         * accepts. It returns only the non-empty .df files, and those are passed on to be
         * uploaded.
         */
        private void cleanInvalidFiles(final FileFilter extraFilter) {
            File[] filesList = cacheDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().endsWith(".df")) {
                        if (pathname.length() > 0) {
                            return true;
                        } else {
                            if (extraFilter != null && extraFilter.accept(pathname)) {
                                LogUtils.debug("AdMgr", "clear invalid record file. fileName = %s, deleteResult = %s",
                                        pathname.getName(), pathname.delete());
                            }

                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            });

            List<File> cacheFiles;
            // listFiles returns null when the directory does not exist yet, and that case is
            // treated as no records.
            if (filesList != null && filesList.length > 0) {
                // 有效数据记录
                LogUtils.debug("AdMgr", "found %s statistics records.", filesList.length);
                cacheFiles = Arrays.asList(filesList);
            } else {
                // 没有任何有效数据
                LogUtils.debug("AdMgr", "not found statistics record.");
                cacheFiles = Collections.<File>emptyList();
            }

            reportRecordFiles(cacheFiles);
        }

        /**
         * Blocks for one record; writeRequest may then drain more records or rotate. The flush
         * goes through this.writer, which after a rotation is already the new file's writer.
         */
        private void takeAndWrite(FileWriter writer) throws InterruptedException {
            StatisticsRequest request = requestQueue.take();
            writeRequest(request, writer);
            boolean flushSuccess;
            try {
                this.writer.flush();
                flushSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
                flushSuccess = false;
            }

            LogUtils.debug("AdMgr", "no statisticsRequest now. flush = %s", flushSuccess);
        }

        /**
         * Keeps writing queued records while under the line limit or offline, waiting once for 3 s
         * when the queue is empty. Each extra record is written by a nested call, so a long burst
         * makes the recursion deeper. Once the limit is reached online, it opens a new file and
         * triggers an upload.
         */
        private void writeRequest(StatisticsRequest request, FileWriter writer) {
            LogUtils.debug("AdMgr", "process StatisticsRequest(%s)", request);
            if (request == null) {
                return;
            }

            JSONObject jsonObject = request.toJsonObject();
            try {
                writer.write(jsonObject.toString());
                writer.write("\r\n");

                lineCount ++;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Example with maxLines 20: records 1 to 19 keep batching, and record 20 rotates if
            // the device is online. While offline, records keep being appended past the limit
            // until connectivity returns.
            if (lineCount < adConfig.getMaxLines()
                    || !NetworkUtils.isConnected(AppUtils.getApplication())) {
                StatisticsRequest next = requestQueue.poll();
                if (next == null) {
                    try {
                        LogUtils.debug("AdMgr", "statistics thread waiting 3s. %s lines.", lineCount);
                        Thread.sleep(3 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    next = requestQueue.poll();
                }

                if (next != null) {
                    LogUtils.debug("AdMgr", "continue process statisticsRequest(%s).", next);
                    writeRequest(next, writer);
                }
            } else {
                LogUtils.debug("AdMgr", "mLineCounter(%s) more than max lines(%s). try upload.", lineCount, adConfig.getMaxLines());
                final File finalCacheFile = getCacheFile();
                boolean initResult;
                try {
                    // this.writer switches to the new file, while the writer parameter still
                    // refers to the old one, which is flushed and closed next.
                    this.writer = openWriter(finalCacheFile);
                    initResult = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    initResult = false;
                }
                if (initResult) {
                    try {
                        writer.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    boolean success = ApiSignUtil.closeQuietly(writer);
                    if (!success) {
                        LogUtils.debug("AdMgr", "关闭上一个流发生错误");
                    }
                    // An upload is started only when none is in flight. The filter protects the
                    // newly opened, still empty file from deletion, and every non-empty file,
                    // including the one just closed, is reported.
                    if (!uploading) {
                        cleanInvalidFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return !finalCacheFile.equals(pathname);
                            }
                        });
                    }
                } else {
                    // If the new file cannot be opened, writing goes on into the old file.
                    this.writer = writer;
                }
            }
        }
    }

    /**
     * One JSON object is expected per line; a line that fails to parse is skipped and the rest of
     * the file is still read.
     */
    private void readRecordFile(JSONArray array, File file) {
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bf.readLine()) != null) {
                try {
                    JSONObject object = new JSONObject(line);
                    array.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApiSignUtil.closeQuietly(bf);
        }
    }

    /**
     * Reads files into one array and splits the upload once a batch passes 1000 entries, recursing
     * on the remaining files before uploading the current batch. Example: files of 600, 600 and
     * 300 lines give one upload for the first two (1200 entries) and one for the third.
     */
    private void reportRecordFiles(List<File> files) {
        try {
            LogUtils.debug("AdMgr", "report %s record files.", files.size());
            List<File> readFiles = new ArrayList<>();
            final JSONArray dateLogs = new JSONArray();

            final int filesSize = files.size();
            for (int i = 0; i < filesSize; i++) {
                File file = files.get(i);
                readRecordFile(dateLogs, file);

                readFiles.add(file);
                if (dateLogs.length() > 1000
                        && i < filesSize - 1) {
                    LogUtils.debug("AdMgr", "统计数量达到上限 分开上报 当前第 %s 个文件。", i);
                    reportRecordFiles(files.subList(i + 1, files.size()));
                    break;
                }
            }

            uploadStatistics(readFiles, dateLogs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the entries under "logList", passes the JSON text through ApiSignUtil.gzipToString,
     * signs the request with the app secret and posts it. The uploading flag blocks new uploads
     * from writeRequest until the callback clears it.
     */
    private void uploadStatistics(final List<File> finalFiles, JSONArray dateLogs)
            throws IOException, JSONException {
        LogUtils.debug("AdMgr", "statistics report. found %s statistics records.", dateLogs.length());

        if (dateLogs.length() > 0) {
            JSONObject param = new JSONObject();
            param.put("logList", dateLogs);
            String dateLogsBase64 = ApiSignUtil.gzipToString(param.toString());
            String appId = adConfig.getAppSig().first;
            Map<String, Object> params = new TreeMap<>();
            params.put("appid", appId);
            params.put("dateLogs", dateLogsBase64);
            ApiSignUtil.addSignature(params, adConfig.getAppSig().second);
            synchronized (AdManager.class) {
                uploading = true;
            }
            RequestBuilder builder = new Request2.Builder();
            builder.setUrl(adConfig.getUploadUrl());
            builder.setCallbackOnMainThread(false);
            builder.setMethod("POST");
            builder.setBody(new JsonRequestBody(params));
            builder.setCallback(new Callback2<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.debug("AdMgr", "上报统计结果返回 %s", s);
                    try {
                        JSONObject body = new JSONObject(s);
                        final int code;

                        String codeStr = body.getString("code");
                        // Only the code "CD000001" counts as success, and only then are the
                        // uploaded files deleted; after a failure they stay on disk and are sent
                        // again at the next rotation or startup.
                        code = TextUtils.equals("CD000001", codeStr) ? 0 : -1;
                        if (code == 0 && finalFiles != null) {
                            for (File file : finalFiles) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    synchronized (AdManager.class) {
                        uploading = false;
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    LogUtils.debug("AdMgr", "上报统计错误");

                    synchronized (AdManager.class) {
                        uploading = false;
                    }
                }
            });

            // Runs the request through its own execute rather than through DefaultRequestManager,
            // so cancelAdRequest's filter never sees it.
            builder.build().execute();
        }
    }

    private AdRequestThread requestThread;
    private StatisticsThread statisticsThread;
    /**
     * Requests waiting for connectivity; NetworkReceiver moves them back to requestQueue on
     * reconnect.
     */
    private final List<AdRequest> pendingRequests = new ArrayList<>(1);
    private final LinkedBlockingQueue<AdRequest> requestQueue = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<StatisticsRequest> statisticsQueue =
            new LinkedBlockingQueue<>();
    /**
     * Volatile so both worker threads see the stop request that their interrupt handlers check.
     */
    private volatile boolean quitting;
    /**
     * Set and cleared under the AdManager.class lock by uploadStatistics and its callback.
     */
    private boolean uploading = false;
    private NetworkReceiver networkReceiver;

    /**
     * Registers itself on construction and unregisters on the first connectivity broadcast that
     * finds the network connected. It then re-queues every parked request, so each is dispatched
     * again from the start.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        public NetworkReceiver() {
            AppUtils.getApplication().registerReceiver(
                    this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)
                    && NetworkUtils.isConnected(context)) { // 网络被连接
                LogUtils.error("AdMgr", "network is connect. try ad request. list size = %s", pendingRequests.size());

                // 网络开启，将等待队列里面的重新添加到显示队列
                networkReceiver = null;

                // networkReceiver is nulled before unregistering, so a later parked request
                // creates and registers a fresh receiver.
                AppUtils.getApplication().unregisterReceiver(this);
                // The list is copied before clearing, so the requests are handed to requestQueue
                // exactly once.
                List<AdRequest> list = new ArrayList<>(pendingRequests);
                pendingRequests.clear();
                requestQueue.addAll(list);
            }
        }
    }

    /**
     * Keyed by the interactive URL; notifyListener subclasses it and overrides onDownloaded for
     * each pre-download.
     */
    public static class FileDownloadCallback implements Keyed<File> {
        private String url;

        @Override
        public String getKey() {
            return url;
        }

        FileDownloadCallback(String interactiveUrl, int width, int height) {
            this.url = interactiveUrl;
        }

        public void onDownloaded(File file) {
            throw null;
        }
    }

    public interface Keyed<T> {
        String getKey();
    }

    /**
     * Key-based target type that ImageLoadTarget extends to receive a loaded drawable.
     */
    public static abstract class ImageTarget implements Keyed<Drawable> {
        public abstract void onImageLoaded(Drawable drawable);
    }

    /**
     * Delegates to the caller's config, with built-in URLs when the delegate returns empty ones.
     * The image loader and location provider are cached after the first non-null value; a null
     * result is requested again on the next call.
     */
    private static class AdConfigImpl extends AdConfig {
        private AdConfig delegate;
        private AdListener cachedImageLoader;
        private LocationProvider cachedLocationProvider;

        @Override
        protected String getAppChannel() {
            return delegate.getAppChannel();
        }

        @Override
        protected AdListener getImageLoader() {
            if (cachedImageLoader == null) {
                cachedImageLoader = delegate.getImageLoader();
            }
            return cachedImageLoader;
        }

        @Override
        protected LocationProvider getLocationProvider() {
            if (cachedLocationProvider == null) {
                cachedLocationProvider = delegate.getLocationProvider();
            }
            return cachedLocationProvider;
        }

        @Override
        protected int getMaxLines() {
            return delegate.getMaxLines();
        }

        @Override
        protected boolean isActivated() {
            return delegate.isActivated();
        }

        @Override
        protected boolean isReportEnabled() {
            return delegate.isReportEnabled();
        }

        @Override
        protected String getUploadUrl() {
            // An empty upload URL from the delegate falls back to the built-in upload endpoint.
            return TextUtils.isEmpty(delegate.getUploadUrl())
                    ? "http://api.example/ad/uploadDateLogs"
                    : delegate.getUploadUrl();
        }

        /**
         * Calls getAppSig() every time, so the validation and the default pair apply on each
         * signing.
         */
        String getSignKey() {
            return getAppSig().second;
        }

        String getAppId() {
            return getAppSig().first;
        }

        private AdConfigImpl(AdConfig config) {
            this.delegate = config;
        }

        @Override
        protected String getAdUrl() {
            return TextUtils.isEmpty(delegate.getAdUrl())
                    ? "http://api.example/ad/getAdvertisementList"
                    : delegate.getAdUrl();
        }

        @Override
        protected Pair<String, String> getAppSig() {
            // A null pair from the delegate is replaced by a built-in default pair, while a pair
            // with an empty id or secret throws IllegalArgumentException.
            Pair<String, String> appSig = delegate.getAppSig();
            if (appSig == null) {
                appSig = new Pair<>("YOUR_APP_ID", "YOUR_APP_SECRET");
            } else {
                if (TextUtils.isEmpty(appSig.first) || TextUtils.isEmpty(appSig.second)) {
                    throw new IllegalArgumentException("app sig info can not be null.");
                }
            }

            return appSig;
        }
    }

    /**
     * Subclasses supply the ad and upload URLs, the channel and the app id/secret pair. By default
     * there is no image loader and no location provider, the line limit is 20, reporting is
     * enabled and the device is not activated.
     */
    public abstract static class AdConfig {
        protected AdListener getImageLoader() {
            return null;
        }

        protected abstract String getAdUrl();

        protected abstract String getUploadUrl();

        protected abstract String getAppChannel();

        protected LocationProvider getLocationProvider() {
            return null;
        }

        protected int getMaxLines() {
            return 20;
        }

        protected boolean isReportEnabled() {
            return true;
        }

        /**
         * Adverts flagged active (actStt "1") are shown only when this reports the device activated.
         */
        protected boolean isActivated() {
            return false;
        }

        protected abstract Pair<String, String> getAppSig();
    }

    /**
     * Device id, OEM id, model, brand and orientation are captured when the record is created; the
     * gps coordinates default to "0" unless set.
     */
    public static class StatisticsRequest {
        String adId;
        String asId;
        String time;
        String deviceId = DeviceUtils.getOemId();
        String oemId = DeviceUtils.getTwOemId();
        String platForm = Build.MODEL;
        String xgps = "0";
        String ygps = "0";
        String show;
        String jump;
        String touch;
        String supdCode = Build.BRAND;
        String screen = String.valueOf(AppUtils.getApplication().getResources().getConfiguration().orientation);
        String channelType;
        String showType;

        /**
         * Builds the record written as one line of a .df file; the TreeMap keeps its keys sorted.
         */
        JSONObject toJsonObject() {
            Map<String, String> params = new TreeMap<>();
            params.put("adId", adId);
            params.put("asId", asId);
            params.put("deviceId", deviceId);
            params.put("jump", jump);
            params.put("oemId", oemId);
            params.put("platForm", platForm);
            params.put("show", show);
            params.put("showType", showType);
            params.put("touch", touch);
            params.put("xgps", xgps);
            params.put("ygps", ygps);
            params.put("supdCode", supdCode);
            params.put("screen", screen);
            params.put("channType", channelType);
            params.put("time", time);

            return new JSONObject(params);
        }

        @Override
        public String toString() {
            return "StatisticsRequest{" +
                    "adId='" + adId + '\'' +
                    ", asId='" + asId + '\'' +
                    '}';
        }

        /**
         * Private, so records are created only through StatisticsRequestBuilder.
         */
        private StatisticsRequest() {
        }

        /**
         * 统计请求构建器，time 格式为 yyyyMMddHHmmss
         */
        public static class StatisticsRequestBuilder {
            private StatisticsRequest request;
            /**
             * Cleared by build(), after which every setter is a no-op, so a record already queued
             * cannot be changed through its builder.
             */
            private boolean enabled = true;

            public StatisticsRequestBuilder() {
                request = new StatisticsRequest();
            }

            public StatisticsRequestBuilder setAdId(String adId) {
                if (enabled) {
                    this.request.adId = adId;
                }
                return this;
            }

            public StatisticsRequestBuilder setAsId(String asId) {
                if (enabled) {
                    request.asId = asId;
                }

                return this;
            }

            public StatisticsRequestBuilder setChannelType(String channelType) {
                if (enabled) {
                    request.channelType = channelType;
                }

                return this;
            }

            public StatisticsRequestBuilder setYgps(String ygps) {
                if (enabled) {
                    request.ygps = ygps;
                }

                return this;
            }


            public StatisticsRequestBuilder setXgps(String xgps) {
                if (enabled) {
                    request.xgps = xgps;
                }

                return this;
            }

            public StatisticsRequestBuilder setShow(String show) {
                if (enabled) {
                    request.show = show;
                }

                return this;
            }

            /**
             * Returns null if any required field is empty; otherwise it fills time when it is
             * unset and locks the builder.
             */
            private StatisticsRequest build(AdManager manager) {
                if (TextUtils.isEmpty(request.adId)
                        || TextUtils.isEmpty(request.asId)
                        || TextUtils.isEmpty(request.deviceId)
                        || TextUtils.isEmpty(request.oemId)
                        || TextUtils.isEmpty(request.platForm)
                        || TextUtils.isEmpty(request.xgps)
                        || TextUtils.isEmpty(request.ygps)
                        || TextUtils.isEmpty(request.supdCode)
                        || TextUtils.isEmpty(request.screen)
                        || TextUtils.isEmpty(request.channelType)) {
                    return null;
                }

                if (request.time == null) {
                    // Reads the cached provider field directly; it stays null until the config's
                    // getLocationProvider() has been called, and then the system clock is used.
                    LocationProvider locationProvider = manager.adConfig.cachedLocationProvider;
                    long gpsTime = 0;
                    if (locationProvider != null) {
                        Location location = locationProvider.getLocation();
                        if (location != null) {
                            gpsTime = location.getTime();
                        }
                    }

                    // A missing location, or a location time of 0, falls back to the current time;
                    // the value is formatted as 14 digits, from the year down to the second.
                    if (gpsTime == 0) {
                        gpsTime = System.currentTimeMillis();
                    }
                    request.time =
                            new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(gpsTime);
                }

                enabled = false;
                return request;
            }

        }
    }

    /**
     * Immutable apart from requestCount, which notifyListener increments, and callback and
     * imageLoader, which clear() nulls on cancellation.
     */
    public static class AdRequest {
        private final String asId;
        private final boolean enabled;
        private final boolean skipTracking;
        private int requestCount;
        private final int width;
        private final int height;
        private final String tag;
        private Callback2<AdvertisingSpace> callback;
        private final boolean waitingForNetwork;
        private final boolean forceRefresh;
        private AdListener imageLoader;
        private final Map<String, String> params;

        AdRequest(AdRequestBuilder builder) {
            asId = builder.asId;
            callback = builder.callback;
            // An empty or missing params map becomes null, and dispatchRequest then skips the
            // merge.
            params = builder.params != null && builder.params.size() > 0
                    ? Collections.unmodifiableMap(builder.params)
                    : null;
            tag = builder.tag;
            enabled = builder.enabled;
            imageLoader = builder.imageLoader;
            width = builder.width;
            height = builder.height;
            waitingForNetwork = builder.waitingForNetwork;
            // forceRefresh takes the builder's public networkOnly field; it makes dispatchRequest
            // send no previous timestamp.
            forceRefresh = builder.networkOnly;
            skipTracking = builder.skipTracking;
        }

        @Override
        public String toString() {
            return "AdRequest{" +
                    "asId='" + asId + '\'' +
                    ", tag='" + tag + '\'' +
                    ", mWaitingForNetworkAvailable=" + waitingForNetwork +
                    ", mRequestCount=" + requestCount +
                    '}';
        }

        /**
         * Synchronized, since cancellation runs on a request-manager thread while delivery checks
         * the callback elsewhere.
         */
        private synchronized void clear() {
            callback = null;
            imageLoader = null;
        }

        public static class AdRequestBuilder {
            private final String asId;
            private Map<String, String> params;
            private AdListener imageLoader;
            private boolean enabled = true;
            private String tag;
            private Callback2<AdvertisingSpace> callback;
            private boolean waitingForNetwork;
            private int width;
            private int height;
            private boolean skipTracking = false;
            public boolean networkOnly;

            public AdRequestBuilder(String asId) {
                this.asId = asId;
            }

            public AdRequestBuilder setTag(String tag) {
                // The prefix stored here is the one cancelAdRequest adds before comparing tags.
                this.tag = "Advertisement_Request_" + tag;
                return this;
            }

            public AdRequestBuilder setWaitingForNetwork(boolean waitingForNetwork) {
                this.waitingForNetwork = waitingForNetwork;
                return this;
            }

            public AdRequestBuilder setCallback(Callback2<AdvertisingSpace> callback) {
                this.callback = callback;

                return this;
            }

            public AdRequestBuilder setEnabled(boolean enabled) {
                this.enabled = enabled;

                return this;
            }

            public AdRequestBuilder setSkipTracking() {
                this.skipTracking = true;
                return this;
            }

            /**
             * Shortcut for manager.loadAd(this), which only queues the request.
             */
            public void load(AdManager manager) {
                manager.loadAd(this);
            }
        }
    }

}
