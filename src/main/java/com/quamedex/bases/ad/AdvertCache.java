package com.quamedex.bases.ad;

import java.util.Collections;
import java.util.Map;

/**
 * An interface for a cache keyed by a String
 * with a byte array as data.
 */
public  interface AdvertCache {
    /**
     * Clears the cache.
     */
    public void clear();

    /**
     * Returns the cache entry with the specified key.
     */
    public AdvertCache.CacheEntry get(String key);

    /**
     * Puts the entry with the specified key into the cache.
     */
    public void put(String key, AdvertCache.CacheEntry entry);

    /**
     * Data and metadata for an entry held by the cache.
     */
    public static class CacheEntry {
        /**
         * The cached data.
         */
        public byte[] data;

        /**
         * Headers stored with the entry.
         */
        public Map<String, String> headers = Collections.emptyMap();

    }
}
