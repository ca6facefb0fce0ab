/*
 * Loads remote resource configurations, warms the cache from them, and tells callers which cached
 * md5 belongs to a requested URL. preload fetches each configured config URL, parses it, and
 * stores it in cloudConfigs keyed by that URL. It then queues cacheResources on the normal
 * download pool and finally releases the SDK init latch. cacheResources writes inline router
 * content straight into the cache and hands every other URL to Downloader. findCache checks the
 * loaded configs first, then the packaged AssetsLoader configs, and asks findCachedMd5 for a
 * match. Both writers and readers of cloudConfigs synchronize on the map itself.
 */
package com.galdetix.fasth5.internal.cloud;

import android.text.TextUtils;

import com.galdetix.fasth5.internal.SdkInitializer;
import com.galdetix.fasth5.internal.WebSource;
import com.galdetix.fasth5.internal.assets.AssetsLoader;
import com.galdetix.fasth5.internal.cache.CacheManager;
import com.galdetix.fasth5.internal.cloud.CloudConfig2.ResourceItem;
import com.galdetix.fasth5.internal.cloud.CloudConfig2.RouterItem;
import com.galdetix.fasth5.internal.config.ConfigLoader;
import com.galdetix.fasth5.internal.config.SDKConfig;
import com.galdetix.fasth5.internal.download.DownloadCallback;
import com.galdetix.fasth5.internal.download.DownloadThreadPool;
import com.galdetix.fasth5.internal.download.Downloader;
import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.util.StatisticsReporter;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CacheController {
    /**
     * Keyed by the config URL given to ConfigLoader. preload writes it and findCache reads it,
     * both inside synchronized(cloudConfigs), so any new access must lock the same object.
     */
    public static final Map<String, CloudConfig2> cloudConfigs = new HashMap<>();
    /**
     * Number of config URLs the current preload pass still has to process. While it is nonzero, a
     * second preload call returns at once.
     */
    public static int pendingCount = 0;

    public static String stripScheme(String url) {
        return url.replaceFirst("http://", "").replaceFirst("https://", "");
    }

    /**
     * Returns the md5 of the first resource, or else the first router, in info that covers url;
     * otherwise null. The URL must start with baseUrl or one of the cdnUrls, compared without
     * schemes. An empty baseUrl rejects every URL, even when CDN URLs exist.
     */
    public static String findCachedMd5(String url, CloudConfig2 info) {
        if (TextUtils.isEmpty(info.getBaseUrl())) {
            return null;
        }
        boolean match = stripScheme(url).startsWith(stripScheme(info.getBaseUrl()));
        if (info.getCdnUrls() != null) {
            for (String cdnUrl : info.getCdnUrls()) {
                if (stripScheme(url).startsWith(stripScheme(cdnUrl))) {
                    match = true;
                }
            }
        }
        if (match) {
            List<ResourceItem> items = info.getResources();
            for (ResourceItem item : items) {
                String rUrl;
                if (item.getUrl().startsWith("http://") || item.getUrl().startsWith("https://")) {
                    rUrl = item.getUrl();
                } else {
                    // cdnIndex must be within the cdnUrls list. Otherwise get throws
                    // IndexOutOfBoundsException, which findCache catches and turns into null.
                    if (item.cdnIndex >= 0) {
                        rUrl = info.getCdnUrls().get(item.cdnIndex) + item.getUrl();
                    } else {
                        rUrl = info.getBaseUrl() + item.getUrl();
                    }
                }
                // Resources need an exact match. Routers are tried only when no resource matched,
                // so an exact entry always wins over a pattern.
                if (stripScheme(url).equals(stripScheme(rUrl))) {
                    Logger.logDebug("资源可使用缓存:" + url + " md5:" + item.getMd5());
                    return item.getMd5();
                }
            }
            List<RouterItem> routerItems = info.getRouters();
            for (RouterItem item : routerItems) {
                if (TextUtils.isEmpty(item.getRegx()) || TextUtils.isEmpty(item.getMd5())) {
                    continue;
                }
                String baseUrl;
                if (item.cdnIndex >= 0) {
                    baseUrl = info.getCdnUrls().get(item.cdnIndex);
                } else {
                    baseUrl = info.getBaseUrl();
                }
                boolean regex = Pattern.matches("^" + stripScheme(baseUrl) + item.getRegx()
                        , stripScheme(url));
                if (regex) {
                    Logger.logDebug("路由可使用缓存:" + url + " md5:" + item.getMd5());
                    return item.getMd5();
                }
            }
        }
        return null;
    }

    /**
     * Loads each config URL in turn on the calling thread and blocks on ConfigLoader. A failure is
     * reported as "cloud_config_error" and the loop moves on. pendingCount drops on every
     * iteration either way, so it is back to 0 when the loop ends. initDone and the latch
     * countDown run even when every config failed, so threads waiting on initLatch are always
     * released.
     */
    public static void preload() {
        if (SdkInitializer.initFailed) {
            return;
        }
        if (pendingCount != 0) { //等待状态中
            return;
        }
        List<String> urls = SDKConfig.getInstance().getConfigUrls();
        pendingCount = urls.size();
        for (String url : urls) {
            try {
                JSONObject jsonObject = ConfigLoader.loadConfig(url);
                CloudConfig2 cloudConfig = CloudConfig2.parse(jsonObject);
                synchronized (cloudConfigs) {
                    if (cloudConfig != null) {
                        cloudConfigs.put(url, cloudConfig);
                    }
                }
                // The config is already visible to findCache before this asynchronous warm-up
                // finishes. A route can therefore match before its file is actually in the cache.
                DownloadThreadPool.executeNormal(() -> cacheResources(cloudConfig));

            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsReporter.reportEvent("cloud_config_error");
            }
            pendingCount--;
        }

        SdkInitializer.initDone = true;
        SdkInitializer.initLatch.countDown();
    }

    /**
     * Makes sure every router and resource in info has a cache entry. Inline router content is
     * written synchronously on the calling thread. Everything else goes to Downloader on the
     * normal pool with useCore and forceDownload both false. Null info or an empty baseUrl does
     * nothing.
     */
    public static void cacheResources(CloudConfig2 info) {
        if (info == null || TextUtils.isEmpty(info.getBaseUrl())) {
            return;
        }
        List<RouterItem> routerItems = info.getRouters();
        if (routerItems != null) {
            for (RouterItem item : routerItems) {
                if (TextUtils.isEmpty(item.getMd5()) || TextUtils.isEmpty(item.getUrl())) {
                    continue;
                }
                String url;
                // Router urls are always treated as relative, unlike resource urls, and are joined
                // to the chosen CDN entry or to baseUrl.
                if (item.cdnIndex >= 0) {
                    url = info.getCdnUrls().get(item.cdnIndex) + item.url;
                } else {
                    url = info.getBaseUrl() + item.url;
                }
                if (!CacheManager.hasWebSource(url, item.getMd5())) {
                    // Inline content is encoded with the config charset and stored as text/html
                    // under the router md5. A charset name the platform rejects with
                    // UnsupportedEncodingException skips only this router.
                    if(!TextUtils.isEmpty(item.getContent())){
                        WebSource webSource = new WebSource();
                                try {
                                    webSource.setInputStream(new ByteArrayInputStream(item.getContent().getBytes(info.getCharset())));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                webSource.setMd5(item.getMd5());
                                webSource.setEncoding(info.getCharset());
                                webSource.setMimeType("text/html");
                        // The logged URL is always baseUrl plus the router url, whatever cdnIndex
                        // chose.
                        Logger.logDebug("配置资源 content 写入缓存 结果" + CacheManager.saveWebSource(item.getMd5(), webSource,false)+"url:"+(info.getBaseUrl() + item.url));
                    } else {

                        // Downloader itself saves the body to the cache; these callbacks only log
                        // and report statistics.
                        Downloader.getInstance().downloadResource(item.md5, url, new DownloadCallback() {
                            @Override
                            public void onSuccess(WebSource webSource) {
                                Logger.logInfo("FASTH5-CloudController", "downloadSuccess:" + url);
                                StatisticsReporter.reportEvent("config_dl_success");
                            }

                            @Override
                            public void onFail() {
                                Logger.logInfo("FASTH5-CloudController", "downloadFail:" + url);
                                StatisticsReporter.reportEvent("config_dl_fail");
                            }
                        }, false,false);
                    }
                }
            }
        }
        List<ResourceItem> items = info.getResources();
        if (items != null) {
            for (ResourceItem item : items) {
                if (TextUtils.isEmpty(item.getUrl()) || TextUtils.isEmpty(item.getMd5())) {
                    continue;
                }
                // The existing entry is looked up by baseUrl plus the item url and the item md5. A
                // download starts when nothing is found or the stored md5 differs.
                WebSource source = CacheManager.getWebSource(info.getBaseUrl() + item.url, item.getMd5());

                if (source == null || source.getMd5() == null || !item.getMd5().equals(source.getMd5())) {
                    String url;
                    if (item.getUrl().startsWith("http://") || item.getUrl().startsWith("https://")) {
                        url = item.getUrl();
                    } else {
                        if (item.cdnIndex >= 0) {
                            url = info.getCdnUrls().get(item.cdnIndex) + item.getUrl();
                        } else {
                            url = info.getBaseUrl() + item.getUrl();
                        }

                    }
                    Downloader.getInstance().downloadResource(item.md5, url, new DownloadCallback() {
                        @Override
                        public void onSuccess(WebSource webSource) {
                            Logger.logInfo("FASTH5-CloudController", "downloadSuccess:" + url);
                        }

                        @Override
                        public void onFail() {
                            Logger.logInfo("FASTH5-CloudController", "downloadFail:" + url);
                        }
                    }, false,false);
                }
            }
        }
    }

    /**
     * Returns the md5 to serve for url, or null for an empty url, no match, or any Throwable such
     * as a bad cdnIndex or an invalid pattern. A packaged config is skipped when a loaded cloud
     * config has the same baseUrl, so remote configs shadow packaged ones. The cloudConfigs lock
     * is held throughout, so this waits while preload inserts. HashMap order is unspecified, so
     * when two configs match, which md5 wins is not fixed.
     */
    public static String findCache(String url) {
        try {
            synchronized (cloudConfigs) {
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                // When the packaged loop starts, every cloud config has been visited, because any
                // match returns earlier. So the list holds all their base URLs.
                List<String> baseUrls = new ArrayList<>();
                for (CloudConfig2 cloudConfig : cloudConfigs.values()) {
                    baseUrls.add(cloudConfig.getBaseUrl());
                    String md5 = findCachedMd5(url, cloudConfig);
                    if (!TextUtils.isEmpty(md5)) {
                        return md5;
                    }
                }
                Map<String, CloudConfig2> packageInfo =
                        AssetsLoader.packageInfos;
                for (CloudConfig2 cloudConfig : packageInfo.values()) {
                    if (baseUrls.contains(cloudConfig.getBaseUrl())) {
                        continue;
                    }
                    String md5 = findCachedMd5(url, cloudConfig);
                    if (!TextUtils.isEmpty(md5)) {
                        Logger.logDebug("在离线资源配置中查找到缓存：" + url);
                        return md5;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
