/*
 * Defines the storage contract behind response caching: an implementation maps a string key to an
 * Entry holding a response body and the header data that came with it.
 */
package com.quamedex.carassistant.car.util;

import java.util.List;
import java.util.Map;

import model.Header;

/**
 * A response cache keyed by request: NetworkManager stores 200 responses and reads them back under
 * its CachePolicy.
 */
public interface Cache {

    /**
     * Prepares the storage; called once before the first get or put.
     */
    void init();

    /**
     * Returns the entry stored under the key, or null.
     */
    Entry get(String key);

    /**
     * DiskCache overwrites any earlier entry for the key and ignores a null entry.
     */
    void put(String key, Entry entry);

    /**
     * One cached response: the body, the headers and the dates and lifetimes taken from them.
     */
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        public long ttl;
        public long softTtl;
        /**
         * Both header forms are kept. DiskCache writes allResponseHeaders, or this map when the
         * list is null, and rebuilds both from what it wrote.
         */
        public Map<String, String> responseHeaders;
        public List<Header> allResponseHeaders;
    }
}
