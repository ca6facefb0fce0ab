/*
 * Static entry point to the disk cache: initCache opens the DiskCache store, and the save, lookup
 * and clear methods check arguments and delegate to the DiskCache singleton. initCache must run
 * first, since DiskCache uses its store without a null check.
 */
package com.galdetix.fasth5.internal.cache;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.fasth5.internal.WebSource;
import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.util.StatisticsReporter;

import java.io.IOException;

/**
 * Description: 外部对接缓存的类，对外提供初始化，存、取的静态方法，调用内部DiskCache组装参数，
 * 调用磁盘缓存存取方法
 *
 */
public class CacheManager {
    public static void initCache(Context context) throws IOException {
        if (context == null) {
            Logger.logInfo("CacheManage", "CacheManage init context is null");
            return;
        }
        DiskCache.initDiskCache(context);
    }

    /**
     * 保存资源到缓存
     *
     * @return true/false
     */
    public static boolean saveWebSource(String md5, WebSource webSource, boolean keep) {
        // Both the key and the WebSource's own md5 must be non-empty; the key selects the entry
        // and the WebSource md5 is stored inside it.
        if (TextUtils.isEmpty(md5) || webSource == null || TextUtils.isEmpty(webSource.getMd5()) || webSource.getInputStream() == null) {
            Logger.logInfo("CacheManage", "saveWebSource url or webSource may be null or empty");
            return false;
        }
        boolean isSuccess = DiskCache.getInstance().saveToDisk(md5, webSource, keep);
        return isSuccess;
    }

    /**
     * 判断是否命中资源缓存 判断标准是根据 md5查找
     *
     * @param md5 md5
     * @return 是否命中缓存true/false
     */
    public static boolean hasWebSource(String key, String md5) {
        // The key argument is ignored; only md5 is looked up.
        return DiskCache.getInstance().containsEntry(md5);
    }

    /**
     * 根据 md5获取资源缓存
     *
     * @param md5 文件的md5
     * @return WebSource
     */
    public static WebSource getWebSource(String url, String md5) {
        if (TextUtils.isEmpty(md5)) {
            Logger.logInfo("CacheManage", "getWebSource md5 is null or empty");
            return null;
        }
        WebSource webSource = DiskCache.getInstance().loadFromDisk(md5);
        Logger.logInfo("CacheManage", webSource == null ? "缓存未命中 url:" + url : "缓存命中 url:" + url);
        return webSource;
    }

    /**
     * 清空 缓存
     */
    public static void clearCache() {
        // Deletes every entry and closes the store, so later saves and lookups fail until
        // initCache runs again.
        DiskCache.getInstance().flush();
        Logger.logInfo("CacheManage", "DiskCache clear cache");
        StatisticsReporter.reportEvent("disk_cache_clear");
    }
}
