/*
 * Stores web resources in a DiskLruCache under the app's files directory, one entry per key with
 * four values: index 0 the md5, 1 the body bytes, 2 the mime type and 3 the encoding.
 * openDiskCache keeps the store in a static field that the getInstance singleton reads and writes;
 * it must be opened before any lookup or save, since those call it without a null check.
 * saveToDisk copies a WebSource's stream into a new edit, and loadFromDisk rebuilds a WebSource
 * from a snapshot.
 */
package com.galdetix.fasth5.internal.cache;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.fasth5.internal.WebSource;
import com.jakewharton.disklrucache.DiskLruCache;
import com.galdetix.fasth5.internal.config.SDKConfig;
import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.util.SdkUtils;
import com.galdetix.fasth5.internal.util.StatisticsReporter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description: 外部客户端调用存取缓存，组装所需数据，调用DiskLruCache实现文件缓存策略，
 */
public class DiskCache {
    private static final int DISK_CACHE_INDEX = 0;
    /**
     * DiskLruCache requires every value of a new entry to be written before commit, so saveToDisk
     * sets all four, using "" for a missing mime type or encoding.
     */
    private static final int VALUE_COUNT = 4;
    public static volatile DiskLruCache diskLruCache;
    public static volatile DiskCache instance;

    /**
     * 获取缓存路径
     *
     * @return 文件夹路径
     */
    public static File resolveCacheDir(Context context, String dirName) {
        // Yields <filesDir>/<dirName>, e.g. <filesDir>/fast_h5, or null when getFilesDir returns
        // null, in which case openDiskCache opens nothing.
        File cacheDir;
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            cacheDir = new File(filesDir.getAbsolutePath() + File.separator + dirName);
        } else {
            cacheDir = filesDir;
        }
        return cacheDir;
    }

    public static void initDiskCache(Context context) throws IOException {
        if (context == null) {
            Logger.logInfo("diskCache", "DiskCache init context is null");
            return;
        }
        File cacheDir = resolveCacheDir(context, "fast_h5");
        openDiskCache(context, cacheDir);
    }

    public static void openDiskCache(Context context, File cacheDir) throws IOException {
        if (context == null) {
            Logger.logInfo("diskCache", "DiskCache init context is null");
            return;
        }
        if (cacheDir != null) {
            Logger.logInfo("diskCache", "DiskCache cacheDir:" + cacheDir.getAbsolutePath());

            // The cache is opened once and reopened only after it has been closed. The app version
            // code is passed as the DiskLruCache version, so entries from another app version are
            // discarded on open.
            if (diskLruCache == null || diskLruCache.isClosed()) {
                // The last argument is the maximum total size in bytes; past it DiskLruCache
                // evicts the least recently used entries.
                diskLruCache = DiskLruCache.open(cacheDir, SdkUtils.getVersionCode(context),
                        VALUE_COUNT, SDKConfig.getInstance().getCacheSize());
            }
        }
    }

    /**
     * Double-checked locking on the volatile field creates one instance; it carries no state of
     * its own.
     */
    public static DiskCache getInstance() {
        if (instance == null) {
            synchronized (DiskCache.class) {
                if (instance == null) {
                    instance = new DiskCache();
                }
            }
        }
        return instance;
    }

    public void flush() {
        try {
            if (diskLruCache != null) {
                // delete() closes the store and removes all its files; diskLruCache stays non-null
                // but closed, so openDiskCache reopens it on the next init.
                diskLruCache.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean containsEntry(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.logInfo("diskCache", "getWebSourceFromDisk key is null or empty");
            return false;
        }
        if (!diskLruCache.isClosed()) {
            try {
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if (snapshot != null) {
                    // A snapshot holds open streams to the entry's values, so it is closed as soon
                    // as existence is known; the get also marks the entry as recently used.
                    snapshot.close();
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logInfo("diskCache", "getWebSourceFromDisk has exception");
            }
        } else {
            Logger.logInfo("diskCache", "getWebSourceFromDisk sDiskLruCache is isClosed");
        }

        return false;
    }

    public boolean saveToDisk(String key, WebSource webSource, boolean keep) {
        if (TextUtils.isEmpty(key) || webSource == null ||
                TextUtils.isEmpty(webSource.getMd5()) || webSource.getInputStream() == null) {
            Logger.logInfo("diskCache", "saveWebSourceToDisk key or webSource may be null");
            return false;
        }
        if (!diskLruCache.isClosed()) {
            DiskLruCache.Editor editor = null;
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                String md5 = webSource.getMd5();
                Logger.logInfo("diskCache", "md5:" + md5);
                // edit returns null while another edit of the same key is open, and then nothing
                // is written and false is returned.
                editor = diskLruCache.edit(key);
                if (editor != null && !TextUtils.isEmpty(md5)) {
                    editor.set(DISK_CACHE_INDEX, md5);
                    if (webSource.getMimeType() != null) {
                        editor.set(2, webSource.getMimeType());
                    } else {
                        editor.set(2, "");
                    }
                    if (webSource.getEncoding() != null) {
                        editor.set(3, webSource.getEncoding());
                    } else {
                        editor.set(3, "");
                    }
                    inputStream = webSource.getInputStream();
                    outputStream = editor.newOutputStream(1);
                    // Rewinds to the mark CacheInputStream set at construction, so bytes the
                    // caller already read are copied too.
                    inputStream.reset();

                    int b;
                    byte[] buffer = new byte[1024 * 4];
                    while ((b = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, b);
                    }
                    if (keep) {
                        // With keep the stream is rewound again and left open, so the caller can
                        // read the same bytes after saving.
                        inputStream.reset();
                    }
                    outputStream.flush();
                    // commit makes the entry readable; an exception before it aborts the edit
                    // below, leaving any earlier entry for the key as it was.
                    editor.commit();
                    boolean success = true;
                    Logger.logInfo("diskCache", "saveWebSourceToDisk " + success + " md5 =" + key);
                    StatisticsReporter.reportEvent("disk_cache_save_success");
                    return success;
                } else {
                    Logger.logInfo("diskCache", "saveWebSourceToDisk editor or resourceMd5 may be null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (editor != null) {
                        editor.abort();
                        Logger.logInfo("diskCache", "saveWebSourceToDisk has exception editor abort md5=" + key);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.logInfo("diskCache", "saveWebSourceToDisk editor abort has exception");
                }
                StatisticsReporter.reportEvent("disk_cache_save_error");
            } finally {
                try {
                    // Runs after every attempt, writing the journal to disk.
                    diskLruCache.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Without keep the input stream is closed here on success and failure alike; the
                // output stream is always closed.
                if (inputStream != null && !keep) {
                    try {
                        inputStream.close();
                    } catch (Exception ioe) {
                        ioe.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        } else {
            Logger.logInfo("diskCache", "saveWebSourceToDisk sDiskLruCache is isClosed");
        }

        return false;
    }

    public WebSource loadFromDisk(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.logInfo("diskCache", "getWebSourceFromDisk key is null or empty");
            return null;
        }
        if (!diskLruCache.isClosed()) {
            try {
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if (snapshot != null) {
                    WebSource webSource = new WebSource();
                    String md5 = snapshot.getString(0);
                    webSource.setMd5(md5);
                    // Values saved as "" come back as "", not null.
                    String mimeType = snapshot.getString(2);
                    webSource.setMimeType(mimeType);
                    String encoding = snapshot.getString(3);
                    webSource.setEncoding(encoding);
                    Logger.logInfo("diskCache", "cache read md5:" + md5);

                    // The snapshot stays open because its value-1 stream is handed out in the
                    // WebSource, whose holder owns closing it; no byte count is set here.
                    InputStream inputStream = snapshot.getInputStream(DISK_CACHE_INDEX + 1);
                    // Wrapping marks the start, so a WebSource loaded here can go to saveToDisk,
                    // whose reset rewinds it.
                    webSource.setInputStream(new CacheInputStream(inputStream, key));
                    Logger.logInfo("diskCache", "getWebSourceFromDisk has:" + webSource);
                    return webSource;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logInfo("diskCache", "getWebSourceFromDisk has exception");
            }
        } else {
            Logger.logInfo("diskCache", "getWebSourceFromDisk sDiskLruCache is isClosed");
        }

        return null;
    }
}
