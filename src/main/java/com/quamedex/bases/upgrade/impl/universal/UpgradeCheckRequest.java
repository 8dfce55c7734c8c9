/*
 * Builds the HTTP request for an upgrade check. UpgradeCheckRequestBuilder collects settings, and
 * build() wraps them in an UpgradeCheckRequest. createBuilder() then turns them into a URL whose
 * query string comes from buildParams, plus an Origin-Flag header. DefaultUpgradeConfig reads the
 * same builder and supplies fixed fallbacks wherever a setting is empty. The check is run by
 * UpgradeCheckTask.check(), which calls createBuilder() and hands the request to the request
 * manager, so setters have to be called before build().
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeRequestInfo;

import app.http.request.Request2;
import app.http.request.RequestOptions;
import app.util.AppUtils;
import app.util.DeviceUtils;
import app.util.Preconditions;
import app.util.SystemProperties;

import java.util.Map;
import java.util.TreeMap;

public class UpgradeCheckRequest extends UpgradeCheckTask {

    private UpgradeCheckRequestBuilder builder;
    private UpgradeRequestInfo configProvider;

    public UpgradeCheckRequest(UpgradeCheckRequestBuilder builder) {
        this.builder = builder;
        // The getters read the builder on every call, so fallbacks are resolved each time a
        // request is created rather than once here.
        this.configProvider = new DefaultUpgradeConfig(builder);
    }

    private Map<String, String> buildParams(Context context, UpgradeRequestInfo upgradeConfig) {
        // A TreeMap keeps the keys sorted, so the query always lists androidVersion, cid, flag,
        // language, plat, strategyId, systemVersion in that order, with any extra keys slotted in
        // alphabetically.
        Map<String, String> params = new TreeMap<>();

        params.put("androidVersion", Build.VERSION.RELEASE);
        params.put("cid", getCid());

        // flag carries the installed version code as a decimal string; UpgradeCheckTask compares
        // the server's flag against this same number.
        params.put("flag", String.valueOf(AppUtils.getVersionCode(context)));
        params.put("language", AppUtils.getLocaleString());
        params.put("plat", Build.MODEL);
        params.put("strategyId", upgradeConfig.getStrategyId());
        String systemVersion = SystemProperties.get(context, "ro.tw.version");
        // An empty or missing property still yields a systemVersion parameter, carrying the fixed
        // fallback text.
        params.put("systemVersion", TextUtils.isEmpty(systemVersion) ? "未知" : systemVersion);

        // Extra parameters are added last, so one that shares a key with a built-in parameter
        // replaces it.
        if (builder.extraParams != null) {
            params.putAll(builder.extraParams);
        }

        return params;
    }

    @Override
    public Request2.Builder createBuilder() {
        Preconditions.requireNonNullWithMessage(builder, "builder == null.");

        StringBuilder sb = new StringBuilder(configProvider.getInfoUrl());
        sb.append("?");
        Map<String, String> params = buildParams(UpgradeManager.getInstance().getApplication(), configProvider);

        // len counts down the entries still to write, so '&' goes between pairs but not after the
        // last one: for {a=1, b=2} the URL gets a=1&, then b=2, giving ?a=1&b=2. The built-in keys
        // ensure the map is never empty.
        int len = params.size();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Values are encoded: a model name with a space or the fallback "未知" would break the
            // request line.
            sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
            if (len != 1) {
                sb.append("&");
            }
            len--;
        }

        RequestOptions options = new RequestOptions();
        // The header value falls back to "car" when no origin flag was set; builder.headers are
        // added after it.
        options.putHeader("Origin-Flag", configProvider.getOriginFlag());

        if (builder.headers != null) {
            options.putHeaders(builder.headers);
        }

        Request2.Builder requestBuilder = new Request2.Builder();
        requestBuilder.setOptions(options);
        requestBuilder.setUrl(sb.toString());

        return requestBuilder;
    }

    public String getCid() {
        return configProvider.getCid();
    }

    public UpgradeRequestInfo getConfigProvider() {
        return configProvider;
    }

    /**
     * Fallback layer over the builder. Each getter returns the builder's value unless it is null
     * or empty, and then uses a fixed default: the OEM id from DeviceUtils for cid, built-in URLs
     * for info and result, and "car" for the origin flag.
     */
    private static class DefaultUpgradeConfig implements UpgradeRequestInfo {

        private UpgradeCheckRequestBuilder builder;

        public DefaultUpgradeConfig(UpgradeCheckRequestBuilder builder) {
            this.builder = builder;
        }

        @Override
        public String getCid() {
            return TextUtils.isEmpty(builder.cid) ? DeviceUtils.getOemId() : builder.cid;
        }

        @Override
        public String getUrl() {
            return TextUtils.isEmpty(builder.resultUrl) ? "https://gateway.example/dsps/upgradeauto/upresult" : builder.resultUrl;
        }

        @Override
        public String getOriginFlag() {
            return TextUtils.isEmpty(builder.originFlag) ? "car" : builder.originFlag;
        }

        @Override
        public String getInfoUrl() {
            return TextUtils.isEmpty(builder.infoUrl) ? "https://gateway.example/dsps/upgradeauto/upinfo" : builder.infoUrl;
        }

        @Override
        public String getStrategyId() {
            // With beta set, strategy "abc" becomes "abc-Beta". Because build() rejects an empty
            // strategyId, the suffix always follows a real id.
            return builder.beta ? String.format("%s-Beta", builder.strategyId) : builder.strategyId;
        }

    }

    /**
     * Collects request settings; once build() has run, setStrategyId and setInfoUrl throw
     * IllegalStateException through ensureNotBuilt.
     */
    public static class UpgradeCheckRequestBuilder {

        private boolean built;

        private String cid = null;

        private boolean beta;
        private String originFlag = null;
        private String strategyId = null;

        private Map<String, String> extraParams;
        private Map<String, String> headers;
        private String infoUrl;
        private String resultUrl;

        public UpgradeCheckRequestBuilder setResultUrl(String resultUrl) {
            this.resultUrl = resultUrl;
            return this;
        }

        public UpgradeCheckRequestBuilder setStrategyId(String strategyId) {
            ensureNotBuilt();
            this.strategyId = strategyId;
            return this;
        }

        public UpgradeCheckRequestBuilder setInfoUrl(String infoUrl) {
            ensureNotBuilt();
            this.infoUrl = infoUrl;
            return this;
        }

        public UpgradeCheckRequest build() {
            // built is set before the strategyId check, so a build() that throws for an empty
            // strategyId still leaves the builder locked against further setStrategyId calls.
            built = true;
            requireNotEmpty(this.strategyId, "strategyId");
            return new UpgradeCheckRequest(this);
        }

        private void ensureNotBuilt() {
            if (built) {
                throw new IllegalStateException("already build.");
            }
        }

        private void requireNotEmpty(String str, String name) {
            if (TextUtils.isEmpty(str)) {
                throw new IllegalArgumentException(name + " must not be null.");
            }
        }
    }
}
