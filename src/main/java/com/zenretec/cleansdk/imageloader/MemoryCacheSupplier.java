/*
 * Supplies Fresco's bitmap memory cache limits. The cache size comes from the app's per-process
 * memory class, the cache holds at most 256 entries, and the eviction queue and per-entry size are
 * set to `Integer.MAX_VALUE`.
 */
package com.zenretec.cleansdk.imageloader;

import android.app.ActivityManager;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheSupplier implements Supplier<MemoryCacheParams> {
    private static final int maxCacheEntries = 256;
    private static final int maxEvictionQueueEntries = Integer.MAX_VALUE;
    private static final int maxEvictionQueueSize = Integer.MAX_VALUE;
    private static final int maxCacheEntrySize = Integer.MAX_VALUE;

    private final ActivityManager activityManager;

    public MemoryCacheSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    private int computeCacheSize() {
        // below 32MB -> 8MB
        // below 64MB -> 10MB
        // otherwise -> 1/4 of the heap
        int heapMem = Math.min(activityManager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);

        if (heapMem < (32 << 20)) {
            return (8 << 20);
        }

        if (heapMem < (64 << 20)) {
            return (10 << 20);
        }

        // For example, a memory class of 256 MB gives 268435456 bytes, so the cache gets 64 MB.
        return heapMem / 4;
    }

    @Override
    public MemoryCacheParams get() {
        Log.i("ImageCache","image bitmap cache size is :"+computeCacheSize());
        return new MemoryCacheParams(computeCacheSize(), maxCacheEntries, maxEvictionQueueSize, maxEvictionQueueEntries,
                maxCacheEntrySize);
    }
}
