/*
 * Finds the account service to bind: it queries installed services for a region-specific action,
 * filters them, and returns explicit intents ordered by ServiceComparator. A candidate is dropped
 * if it is listed as abnormal, has no version meta-data entry, or declares a different region.
 * Survivors whose signing-certificate SHA-1 is in the whitelist are preferred. Only when none
 * match are packages with one of three name prefixes accepted, and then only if they are this app
 * or signed with the same key. resolveIntent returns the first intent, or null when nothing
 * qualifies or the query fails.
 */
package cn.mellator.user.account.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.common.util.DeviceUtils;
import app.common.util.RegionUtil;
import app.common.util.ServiceComparator;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 基于Service Intent 解析
 */
public final class ServiceIntentResolver implements IntentResolver {

    /**
     * Entries are compared as exact strings with the result of DeviceUtils.getSha1Signature, so
     * they must use the same colon-separated format.
     */
    private static final List<String> SHA1_WHITELIST = Arrays.asList(
            "F1:A5:4A:3F:02:4A:8D:1B:74:D1:FF:1F:74:D3:BE:66:ED:79:31:2E",
            "40:9D:30:5D:6B:B9:D9:10:8C:48:17:9E:5E:05:64:1C:A2:9B:9C:D0",
            "17:6F:F1:C5:6C:7E:E5:D2:E8:7D:D0:9A:24:CF:FD:FE:0A:D3:54:0C",
            "CE:B2:42:88:A1:73:64:C5:33:A3:CB:79:08:24:6D:6B:9C:AD:7A:D0",
            "23:4E:BC:5B:D4:E8:F9:02:7E:3A:D9:0F:AB:84:02:57:B2:61:7B:EA",
            "8C:74:41:31:AA:2B:35:0F:8B:27:C8:29:6D:BE:F5:EE:86:07:11:D6",
            "79:09:E7:A0:33:F0:6A:D0:E1:FF:CA:53:11:90:31:7A:D0:47:FA:6C",
            "40:9D:30:5D:6B:B9:D9:10:8C:48:17:9E:5E:05:64:1C:A2:9B:9C:D0"
    );

    /**
     * These package names are skipped outright; a null or empty list skips nothing.
     */
    private List<String> abnormalPackages;

    @Override
    public Intent resolveIntent(Context context) {
        return getIntentAt(context, 0);
    }

    public List<Intent> queryServiceIntents(Context context) {
        try {
            // The region chooses both the query action and which meta-data region is accepted.
            boolean isOverseas = RegionUtil.isOverseas(context);
            Intent queryIntent = new Intent(getServiceAction(isOverseas));
            List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentServices(queryIntent, 0);
            List<ResolveInfo> filteredInfos = new ArrayList<>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.serviceInfo.packageName;
                LogUtils.debug("ServiceRule", "packageName %s", packageName);
                if (abnormalPackages != null
                        && abnormalPackages.size() > 0
                        && abnormalPackages.contains(packageName)) {
                    LogUtils.error("ServiceRule", "abnormal package %s", packageName);
                    continue;
                }
                Bundle metaData = context.getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
                // A package with no meta-data or an empty version entry is not treated as an
                // account service and is skipped.
                String serviceVersion = metaData == null ? null
                        : metaData.getString("cn.mellator.account.android.version");
                if (TextUtils.isEmpty(serviceVersion)) {
                    continue;
                }
                String metaDataRegion = metaData.getString("cn.mellator.account.region");
                LogUtils.debug("ServiceRule", "meta data region %s", metaDataRegion);
                // A package with no region entry is accepted in either region; otherwise the
                // region must match, so "overseas" on a non-overseas device is skipped.
                if (!TextUtils.isEmpty(metaDataRegion)) {
                    boolean isMetaDataOsSys = "overseas"
                            .equals(metaDataRegion);
                    if (isMetaDataOsSys != isOverseas) {
                        continue;
                    }
                }
                filteredInfos.add(resolveInfo);
            }
            List<ResolveInfo> trustedInfos = new ArrayList<>();
            for (ResolveInfo resolveInfo : filteredInfos) {
                String sha1 = DeviceUtils.getSha1Signature(context,
                        resolveInfo.serviceInfo.packageName);
                // A package is trusted only if its fingerprint equals one of the whitelist entries
                // exactly.
                if (SHA1_WHITELIST.contains(sha1)) {
                    LogUtils.debug("ServiceRule", "sha1 white %s -- %s",
                            resolveInfo.serviceInfo.packageName, sha1);
                    trustedInfos.add(resolveInfo);
                }
            }
            List<ResolveInfo> tempResolves;
            // The prefix check runs only when no candidate has a whitelisted signature, so a
            // single whitelisted match excludes every prefix-only package.
            if (trustedInfos.size() == 0) {
                tempResolves = filteredInfos;
                for (ResolveInfo resolveInfo : tempResolves) {
                    // A trusted prefix counts only for this app or a package signed with its key.
                    if ((resolveInfo.serviceInfo.packageName.startsWith("cn.mellator")
                            || resolveInfo.serviceInfo.packageName.startsWith("com.quamedex")
                            || resolveInfo.serviceInfo.packageName.startsWith("com.tw"))
                            && (resolveInfo.serviceInfo.packageName.equals(context.getPackageName())
                            || context.getPackageManager().checkSignatures(context.getPackageName(),
                            resolveInfo.serviceInfo.packageName) == PackageManager.SIGNATURE_MATCH)) {
                        trustedInfos.add(resolveInfo);
                    }
                }
            }
            if (trustedInfos.size() > 0) {
                LogUtils.debug("ServiceRule", "have white package");
            }
            // From here on only trusted candidates count, and the merely filtered list is never
            // returned.
            tempResolves = trustedInfos;
            List<Intent> retIntents = null;
            if (tempResolves.size() > 0) {
                if (LogUtils.enabled) {
                    for (ResolveInfo resolveInfo : tempResolves) {
                        LogUtils.debug("ServiceRule", "white package name %s",
                                resolveInfo.serviceInfo.packageName);
                    }
                }
                // The list is sorted in place, and its first element after sorting is what
                // resolveIntent returns.
                Collections.sort(tempResolves, new ServiceComparator(context));
                retIntents = new ArrayList<>(tempResolves.size());
                for (ResolveInfo resolveInfo : tempResolves) {
                    ComponentName componentName = new ComponentName(resolveInfo.serviceInfo.packageName,
                            resolveInfo.serviceInfo.name);
                    // Every intent gets this fixed action and an explicit component, whichever
                    // action matched the query.
                    Intent intent = new Intent("cn.mellator.account.service").setComponent(componentName);
                    retIntents.add(intent);
                }
            }
            // Null rather than an empty list is returned when no candidate qualifies.
            return retIntents;
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ServiceRule", e, "getAllServiceIntent");
            Log.e("ServiceRule", "find target service error!!");
            return null;
        }
    }

    /**
     * The full query runs again on every call, and a position past the end yields null; for
     * example, position 1 with one candidate returns null.
     */
    public Intent getIntentAt(Context context, int position) {
        Intent intent = null;
        List<Intent> intentList = queryServiceIntents(context);
        LogUtils.debug("ServiceRule", "target service index %s", position);
        if (intentList != null && intentList.size() > position) {
            intent = intentList.get(position);
        }
        return intent;
    }

    @Override
    public IntentResolver setAbnormalPackages(List<String> abnormalPackages) {
        this.abnormalPackages = abnormalPackages;
        return this;
    }

    public String getServiceAction(boolean isOverseas) {
        return isOverseas ? "cn.mellator.account.overseas.service" : "cn.mellator.account.service";
    }
}
