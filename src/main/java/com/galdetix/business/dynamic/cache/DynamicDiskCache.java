/*
 * Stores dynamic template data on disk, with one DiskLruCache per module that is opened on first
 * use and kept in a static concurrent map shared by every instance. Each entry holds two string
 * values. cacheConfig writes the zip MD5 and the version code, and cacheTemplateData writes an MD5
 * and the template file's contents. Reads and writes both reach the module's cache through
 * getCache. The close methods only release instances, while deleteCache and closeAll also remove
 * the files. Because the map is static, closing or deleting a module affects every caller using
 * that module.
 */
package com.galdetix.business.dynamic.cache;

import android.text.TextUtils;

import com.galdetix.business.dynamic.DynamicFun;
import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.IDynamicCache;
import com.galdetix.business.dynamic.template.CacheKeyUtil;
import com.galdetix.business.dynamic.template.DynamicLogger;
import com.galdetix.business.dynamic.template.FileMd5Util;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Description:本地缓存 <BR/>
 */
public class DynamicDiskCache implements IDynamicCache {
    /**
     * Tag for this class's own log lines; the close methods log under a different tag.
     */
    private static final String TAG = "DynamicDiskCache";

    /**
     * 缓存模块下载的ZIP包信息
     */
    private static final short INDEX_MD5 = 0;
    /**
     * Slot 1 holds the version code for config entries, but cacheTemplateData stores file contents
     * there and readEntity returns that slot as jsonData.
     */
    private static final short INDEX_VERSION = 1;
    /**
     * Each entry has exactly two values; this count and APP_VERSION go to DiskLruCache.open, and
     * changing either makes the library treat an existing journal as invalid and start the
     * module's cache afresh.
     */
    private static final short VALUE_COUNT = 2;

    /**
     * 磁盘缓存的最大磁盘空间。
     */
    public static final int MAX_CACHE_SIZE = 12 * 1024 * 1024;
    public static final int MAX_ENTRY_SIZE = 1024 * 1024;

    /**
     * 应用版本
     */
    public static int APP_VERSION = 1;

    /**
     * 存储各个模块的diskCache
     */
    private static ConcurrentHashMap<String, DiskLruCache> diskCacheMap = new ConcurrentHashMap<>();


    /**
     * 获取一个模块的缓存
     *
     * @param module 模块名称
     * @return 缓存
     */
    private static DiskLruCache getCache(String module) {
        // An already-open instance is reused, so later calls for the same module share one cache
        // and its lock on each key.
        if (diskCacheMap.get(module) != null) {
            return diskCacheMap.get(module);
        }
        try {
            // openCache returns null when there is no context, and an IOException also yields
            // null; null is never stored, so the next call tries to open again.
            DiskLruCache sDiskLruCache = openCache(module);
            if (sDiskLruCache != null) {
                diskCacheMap.put(module, sDiskLruCache);
            }
            return sDiskLruCache;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开一个模块的缓存
     * @param subDir 存储目录
     * @return 缓存
     * @throws IOException 异常
     */
    private static DiskLruCache openCache(String subDir) throws IOException {
        // Without a context there is no files directory to place the cache in, so callers get null
        // and treat the module as unavailable.
        if (DynamicFun.getContext() == null) {
            return null;
        }
        // Each module gets its own directory, "mobile2345_template_data/<module>" under the app's
        // internal files dir, and its own 12,582,912-byte (12 MiB) limit, so the total across
        // modules can exceed 12 MiB.
        return DiskLruCache.open(new File(DynamicFun.getContext().getFilesDir().getAbsolutePath()
                + File.separator + "mobile2345_template_data" + File.separator + subDir), APP_VERSION,
                VALUE_COUNT, MAX_CACHE_SIZE);
    }

    /**
     * 缓存模块的ZIP包信息
     * @param moduleName   模块名称
     * @param config  ZIP包信息
     * @return 是否缓存成功
     */
    @Override
    public boolean cacheConfig(String moduleName, DynamicTemplateConfig config) {
        // Only moduleName is checked; the cache is chosen by config.module while the key comes
        // from moduleName, so getConfig finds the entry when given that key name as templateName
        // and config.module as moduleName.
        if (TextUtils.isEmpty(moduleName)) {
            return false;
        }
        DiskLruCache diskCache = getCache(config.module);
        if (diskCache == null) {
            return false;
        }

        DiskLruCache.Editor editor = null;
        boolean isCacheSuccess = false;
        try {
            // edit returns null while another edit of the same key is open; then nothing is
            // written and false is returned.
            editor = diskCache.edit(CacheKeyUtil.toCacheKey(moduleName));
            if (editor != null) {
                editor.set(INDEX_MD5, config.zipMd5);
                // The version is stored as decimal text, so 12 becomes "12", and getConfig parses
                // it back with Long.parseLong.
                editor.set(INDEX_VERSION, String.valueOf(config.versionCode));
                // commit publishes both values together, and isCacheSuccess becomes true only
                // after it returns without throwing.
                editor.commit();
                isCacheSuccess = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Aborting discards the half-written values, so the key keeps its previous entry.
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            try {
                // Flushing in finally writes the journal whether the edit succeeded, failed or was
                // skipped.
                diskCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isCacheSuccess;
    }

    /**
     * 缓存模版数据
     * @param templateName   模版名称
     * @param dynamicTemplateEntity   模版信息
     * @return 是否缓存成功
     */
    @Override
    public boolean cacheTemplateData(String templateName, DynamicTemplateEntity dynamicTemplateEntity) {
        // Both md5 and path must be set because slot 0 stores the md5 and slot 1 is filled from
        // the file at path.
        if (TextUtils.isEmpty(templateName) || dynamicTemplateEntity == null || TextUtils.isEmpty(dynamicTemplateEntity.md5)
                || TextUtils.isEmpty(dynamicTemplateEntity.path)) {
            DynamicLogger.d(TAG, "key、md5、path has one empty value");
            return false;
        }
        // The cache is chosen by the entity's module, while the key comes from templateName.
        DiskLruCache diskCache = getCache(dynamicTemplateEntity.module);
        if (diskCache == null) {
            DynamicLogger.d(TAG, "sDiskLruCache is null");
            return false;
        }

        String diskKey = CacheKeyUtil.toCacheKey(templateName);
        File pathFile = new File(dynamicTemplateEntity.path);
        // A missing source file is rejected before any editor is opened, so no entry is left
        // locked.
        if (!pathFile.exists()) {
            DynamicLogger.d(TAG, "pathFile is not exists : " + pathFile);
            return false;
        }

        DiskLruCache.Editor editor = null;
        InputStream inputStream = null;
        String md5 = null;
        try {
            md5 = dynamicTemplateEntity.md5;
            DynamicLogger.d(TAG, "md5:" + md5);

            editor = diskCache.edit(diskKey);
            // md5 was already checked above, so this branch is reached through a null editor; the
            // return still runs the finally block.
            if (editor == null || TextUtils.isEmpty(md5)) {
                return false;
            }
            //第一个存的是md5
            editor.set(0, md5);
            // The whole file is read into one string for slot 1, so its full size counts against
            // the module's 12 MiB limit.
            inputStream = new FileInputStream(dynamicTemplateEntity.path);
            // 第二个存的是文件内容
            editor.set(1, FileMd5Util.streamToString(inputStream));
            // A failed commit throws, and is reported as false below.
            editor.commit();
            // Reached only when commit did not throw.
            boolean isCacheSuccess = true;
            DynamicLogger.d(TAG, "cacheTemplateData success: " + isCacheSuccess + " md5 ="+diskKey);
            return isCacheSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return false;
        } finally {
            // This block runs on every path, including the early returns, flushing the journal and
            // closing the file stream if it was opened.
            try {
                diskCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭缓存
     */
    @Override
    public void closeDiskCache() {
        try {
            // Caches are closed one by one; a throw from any close ends the loop and skips clear,
            // so the remaining instances stay in the map.
            for (Map.Entry<String, DiskLruCache> entry : diskCacheMap.entrySet()) {
                entry.getValue().close();
            }
            diskCacheMap.clear();
            DynamicLogger.d("DynamicTemplateProcessor", "closeDiskCache success");
        } catch (Throwable e) {
            e.printStackTrace();
            DynamicLogger.d("DynamicTemplateProcessor", "closeDiskCache failed");
        }
    }

    /**
     * 删除模块的缓存
     * @param module  模块名称
     */
    @Override
    public void deleteCache(String module) {
        try {
            // getCache opens the module's cache if it is not open yet, so this also deletes caches
            // that were never used in this process.
            DiskLruCache diskCache = getCache(module);
            if (diskCache != null) {
                // The cache is closed before its files are removed. The instance is then removed
                // from diskCacheMap.
                diskCache.close();
                diskCache.delete();
                // The two-argument remove drops the mapping only while it still points at this
                // instance, so a newer instance stored by another thread stays.
                diskCacheMap.remove(module, diskCache);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取模块的ZIP包信息
     * @param templateName  模版名称
     * @param moduleName  模块名称
     * @return 模块的ZIP包信息
     */
    @Override
    public DynamicTemplateConfig getConfig(String templateName, String moduleName) {
        DiskLruCache diskCache = getCache(moduleName);
        // getCache runs before the name check, so an empty templateName can still cause the
        // module's cache to be opened.
        if (TextUtils.isEmpty(templateName) || diskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(
                    CacheKeyUtil.toCacheKey(templateName));
            if (snapshot != null) {
                DynamicTemplateConfig config = new DynamicTemplateConfig();
                // Template entries also keep an MD5 in slot 0, so a template key yields a config
                // here too.
                config.zipMd5 = snapshot.getString(INDEX_MD5);
                try {
                    // For a template entry, slot 1 holds file text, parsing fails, and versionCode
                    // keeps its default while zipMd5 is still returned.
                    config.versionCode = Long.parseLong(snapshot.getString(INDEX_VERSION));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return config;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取模版信息
     * @param templateName   模版名称
     * @return 模版信息
     */
    @Override
    public DynamicTemplateEntity getTemplateEntity(String templateName, String moduleName) {
        if (TextUtils.isEmpty(templateName)) {
            return null;
        }
        try {
            // Reads use the same shared instance as writes; the result is null when the cache
            // cannot be opened or the key is absent.
            DiskLruCache diskCache = getCache(moduleName);
            if (diskCache != null) {
                return readEntity(templateName, diskCache);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取模版信息
     * @param templateName   模版名称
     * @return 模版信息
     */
    @Override
    public DynamicTemplateEntity obtainTemplateEntity(String templateName, String moduleName) {
        if (TextUtils.isEmpty(templateName)) {
            return null;
        }
        DiskLruCache diskCache = null;
        try {
            // This uses the shared per-module instance from diskCacheMap, which stays open
            // after the read.
            diskCache = getCache(moduleName);
            if (diskCache != null) {
                // Gives the same result as getTemplateEntity: the entity when the key exists,
                // otherwise null.
                DynamicTemplateEntity templateEntity = readEntity(templateName, diskCache);
                if (templateEntity != null) {
                    return templateEntity;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从缓存中读取模版信息
     * @param templateName   模版名称
     * @param diskCache   缓存
     * @return 模版信息
     * @throws IOException   异常
     */
    protected static DynamicTemplateEntity readEntity(String templateName, final DiskLruCache diskCache) throws IOException {
        // Returns null when the key has no readable entry; otherwise slot 0 becomes md5, slot 1
        // becomes jsonData, and the name is the requested templateName.
        DiskLruCache.Snapshot snapshot = diskCache.get(CacheKeyUtil.toCacheKey(templateName));
        if (snapshot != null) {
            DynamicTemplateEntity entity = new DynamicTemplateEntity();
            entity.md5 = snapshot.getString(INDEX_MD5);
            entity.jsonData = snapshot.getString(INDEX_VERSION);
            entity.name = templateName;
            return entity;
        }
        return null;
    }

    /**
     * 关闭块的缓存
     * @param moduleName   模块名称
     */
    @Override
    public void closeDiskCache(String moduleName) {
        try {
            // Only an already-open instance is closed; unlike deleteCache this never opens a
            // cache, and an unknown module is just logged.
            DiskLruCache diskCache = diskCacheMap.get(moduleName);
            if (diskCache != null) {
                diskCache.close();
                // After removal the next getCache for this module reopens it from its files on
                // disk.
                diskCacheMap.remove(moduleName);
                DynamicLogger.d("DynamicTemplateProcessor", "模块【" + moduleName + "】closeDiskCache success");
            } else  {
                DynamicLogger.d("DynamicTemplateProcessor", "缓存中未找到模块【" + moduleName + "】的DiskCache");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            DynamicLogger.d("DynamicTemplateProcessor", "模块【" + moduleName + "】closeDiskCache failed");
        }
    }

    /**
     * 删除所有模块的缓存
     */
    public static void closeAll() {
        try {
            // Despite the name, delete removes each module's files (DiskLruCache.delete closes the
            // cache first), and clearing the map makes later calls open fresh caches.
            for (Map.Entry<String, DiskLruCache> entry : diskCacheMap.entrySet()) {
                entry.getValue().delete();
            }
            diskCacheMap.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
