/*
 * Downloads a resource on a pool thread, merges concurrent requests for the same url so that only
 * the first caller fetches, saves the result to the cache keyed by md5, and hands each waiting
 * callback a WebSource or a failure. downloadResource checks its arguments and queues doDownload.
 * The only shared state is pendingCallbacks, which is guarded by locking on the map itself.
 */
package com.galdetix.fasth5.internal.download;

import android.text.TextUtils;

import com.galdetix.fasth5.internal.WebSource;
import com.galdetix.fasth5.internal.cache.CacheInputStream;
import com.galdetix.fasth5.internal.cache.CacheManager;
import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.util.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader {

    public static volatile Downloader instance;
    /**
     * Maps each url to the callbacks waiting on its fetch. While a key is present, a fetch for
     * that url is already running.
     */
    public final ConcurrentHashMap<String, List<DownloadCallback>> pendingCallbacks = new ConcurrentHashMap<>();
    public Fetcher source = new HttpFetcher();

    /**
     * useCore 为 true 时使用核心线程池，否则使用普通线程池
     */
    private void doDownload(boolean useCore, String url, String md5, final DownloadCallback callback, boolean forceDownload) {
        if (useCore) {
            Logger.logInfo("Downloader", "download with core thread :" + url);
        }

        // A cache hit answers at once, without touching the network or the pending map, and
        // reports no statistics event.
        if (CacheManager.hasWebSource(url, md5)) {
            callback.onSuccess(CacheManager.getWebSource(url, md5));
            return;
        }

        // The lookup, append and insert must happen under one lock. Otherwise two threads could
        // both find no entry and fetch the same url twice. Any later caller only appends its
        // callback and returns, and the thread that is fetching serves it.
        synchronized (pendingCallbacks) {
            List<DownloadCallback> callbacks = pendingCallbacks.get(url);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            callbacks.add(callback);
            if (pendingCallbacks.containsKey(url)) {
                return;
            }
            pendingCallbacks.put(url, callbacks);
        }
        DownloadResult result = source.fetch(url);

        List<DownloadCallback> notifies;
        // Taking the list and removing the key under the same lock means a request that arrives
        // afterwards starts a new fetch. It cannot join a list that has already been notified.
        synchronized (pendingCallbacks) {
            notifies = pendingCallbacks.get(url);
            pendingCallbacks.remove(url);
        }

        if (result != null && result.isUsable()) {
            WebSource webSource = new WebSource();
            webSource.setMd5(md5);
            webSource.setEncoding(result.getCharset());
            webSource.setMimeType(result.getContentType());
            // For example, a content length of 1000 plus a 32-character ASCII md5 gives 1032.
            webSource.setByteCount(result.getContentLength() + md5.getBytes().length);
            webSource.setInputStream(new CacheInputStream(result.getStream(), url));
            // The copy is saved before notifying, because every caller except the first reads its
            // stream back from the cache.
            Logger.logDebug("在线下载资源写入缓存 结果" + CacheManager.saveWebSource(md5, webSource,forceDownload) + "url:" + url);
			if (notifies!=null){
				for (DownloadCallback cb : notifies) {
					// One stream can be read once: the caller that downloaded gets it, each other
					// waiting caller a stream of its own from the saved copy.
					WebSource own = cb == callback ? webSource : CacheManager.getWebSource(url, md5);
					if (own == null) {
						StatisticsReporter.reportEvent("res_dl_fail");
						cb.onFail();
						continue;
					}
					StatisticsReporter.reportEvent("res_dl_success");
					cb.onSuccess(own);
				}
			}

        } else {
			// When the result is null or unusable, every waiting callback gets onFail, including
			// the one whose thread fetched.
			if (notifies!=null){
				for (DownloadCallback cb : notifies) {
					StatisticsReporter.reportEvent("res_dl_fail");
					cb.onFail();
				}
			}

        }

    }


    public void downloadResource(String md5, String url, final DownloadCallback callback, boolean useCore, boolean forceDownload) {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(url)) {
            Logger.logInfo("Downloader", "downloadResource md5 or url may be null");
            return;
        }
        // The callbacks run on whichever pool thread executes this task, not on the caller's
        // thread.
        Runnable downloadTask = () -> doDownload(useCore, url, md5, callback, forceDownload);
        if (useCore) {
            DownloadThreadPool.executeCore(downloadTask);
        } else {
            DownloadThreadPool.executeNormal(downloadTask);
        }
    }

    /**
     * Double-checked locking. The volatile field ensures that other threads see a fully
     * constructed instance.
     */
    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

}
