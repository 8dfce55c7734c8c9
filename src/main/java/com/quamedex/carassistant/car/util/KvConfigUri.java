/*
 * Builds content uris for the kv_config path of a package's exported provider, with the value type
 * as a query parameter and the key as the final path segment.
 */
package com.quamedex.carassistant.car.util;

import android.net.Uri;
import android.text.TextUtils;

public final class KvConfigUri {

    private String packageName;
    private String key;

    public KvConfigUri(String packageName) {
       this(packageName, null);
    }

    KvConfigUri(String packageName, String key) {
        this.packageName = packageName;
        this.key = key;
    }

    Uri.Builder buildUriBuilder(String type) {
          return (new Uri.Builder())
                  .scheme("content")
                  .authority(ProviderAuthority.authorityOf(this.packageName))
                  .appendPath("kv_config")
                  .appendQueryParameter("type", type == null ? "string" : type);
    }

    /**
     * 构建带key的查询Uri，未设置key时抛出异常
     */
    Uri buildUri(String type){
        Uri.Builder builder = buildUriBuilder(type);
        // A null or empty key fails here; the insert in VarietySettings uses buildUriBuilder
        // directly because its key goes in the values.
        if (TextUtils.isEmpty(key)) throw new IllegalArgumentException("query uri must be set key...");
        builder.appendPath(key);
        return builder.build();
    }

}
