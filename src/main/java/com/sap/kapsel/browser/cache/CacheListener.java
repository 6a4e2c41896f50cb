package com.sap.kapsel.browser.cache;

/**
 * Told by {@link DynamicCacheManager} when the server reports changes and the caching layer must drop its cache.
 */
public interface CacheListener {
    /**
     * Called after the server reports changes; every cached entry is to be dropped.
     */
    void evictAll();
}
