/*
 * Extracts offline web packages bundled in the app's assets into the disk cache. For each asset
 * directory listed in SDKConfig, extractPackage parses config.json into packageInfos. It then
 * compares the package's md5 asset with a record file in the app files directory. Only an unseen
 * package has its dist.zip unzipped to a temporary directory, each router and resource entry
 * written to the cache under its md5, and its md5 plus a comma appended to the record.
 * readAssetMd5s and writeAssetMd5s read and replace that record file.
 */
package com.galdetix.fasth5.internal.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galdetix.fasth5.FastH5;
import com.galdetix.fasth5.internal.WebSource;
import com.galdetix.fasth5.internal.cache.CacheInputStream;
import com.galdetix.fasth5.internal.cache.CacheManager;
import com.galdetix.fasth5.internal.cloud.CloudConfig2;
import com.galdetix.fasth5.internal.config.SDKConfig;
import com.galdetix.fasth5.internal.util.FileUtils;
import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.util.SdkUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: AssetsManager
 *
 */
public class AssetsLoader {

    /**
     * Parsed package configs keyed by asset directory path; an entry is added whenever config.json
     * parses, even if the package is then skipped.
     */
    public static Map<String, CloudConfig2> packageInfos = new HashMap<>();

    /**
     * Returns the whole record of extracted package md5s, a comma-terminated list such as
     * "a1,b2,"; a missing file is created empty, and "" comes back when FastH5 has no context or
     * reading fails.
     */
    public static String readAssetMd5s() {
        try {
            if (FastH5.getContext() != null) {
                File md5Cache = new File(FastH5.getContext().getFilesDir() + "/assetMd5s");
                if (!md5Cache.exists()) {
                    md5Cache.createNewFile();
                }
                return SdkUtils.readStreamToString(new FileInputStream(md5Cache), false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Extracts each configured path in list order, and a null list means nothing to do; an
     * exception escaping extractPackage ends the loop, so later paths are not processed in that
     * call.
     */
    public static void loadOfflinePackages(Context context) {
        List<String> assetsPaths = SDKConfig.getInstance().getAssetsPaths();
        if (assetsPaths == null) {
            return;
        }
        try {
            for (String path : assetsPaths) {
                extractPackage(context, path);
            }
        } catch (Throwable throwable) {
            Logger.logDebug("离线包解压出现异常" + throwable);
        }
    }

    /**
     * Handles one package directory holding md5, config.json and dist.zip; an empty listing, a
     * missing md5 or config.json, or an empty config ends processing without caching anything.
     */
    public static void extractPackage(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }

        AssetManager assetManager = context.getAssets();
        Logger.logDebug("AssetsManager", "start deal =>" + path);
        // Unzip target per package, e.g. path "shop" gives <filesDir>/fast_h5/temp/shop/; the
        // finally block below removes it on every exit from the try, including its early returns.
        String tempPath = context.getFilesDir().getPath() + "/fast_h5/temp/" + path + "/";

        String[] files;
        try {
            files = assetManager.list(path);
        } catch (IOException e) {
            return;
        }
        if (files == null || files.length == 0) {
            Logger.logDebug("AssetsManager", "==========================");
            Logger.logDebug("AssetsManager", "=离线资源包内容为空，请添加离线包或去除配置 path=>"  + path + "<===========");
            Logger.logDebug("AssetsManager", "==========================");
            return;
        }

        //获取离线包md5数据
        InputStream assetMd5Stream;
        try {
            // Opened before config.json, so a package without an md5 asset is skipped before its
            // config reaches packageInfos.
            assetMd5Stream = assetManager.open(path + "/md5");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        //获取離線包配置信息
        try {
            String configJson = SdkUtils.readStreamToString(assetManager.open(path + "/config.json"), false);
            if (TextUtils.isEmpty(configJson)) {
                Logger.logDebug("AssetsManager", "==========================");
                Logger.logDebug("AssetsManager", "=离线资源配置信息有误，请检查config.json>" + path + "<===========");
                Logger.logDebug("AssetsManager", "==========================");
                return;
            }
            CloudConfig2 config = CloudConfig2.parse(new JSONObject(configJson));
            // Registered before the already-extracted check, so packageInfos holds the config even
            // when the package is skipped or the unzip fails.
            packageInfos.put(path, config);

            //检查离线却是否已经解压过
            String md5s = SdkUtils.readStreamToString(assetMd5Stream, true);
            String assetMd5s = readAssetMd5s();
            // Substring test against the record: with a record of "a1,b2," and a package md5 of
            // "b2" the package is skipped; an empty md5 asset also counts as already extracted.
            if (TextUtils.isEmpty(md5s) || assetMd5s.contains(md5s)) {
                Logger.logDebug("AssetsManager", "该预置包已经解压过了，无需解压 path =>" + path);
                return;
            }

            //开始执行解压
            Logger.logDebug("AssetsManager", "离线包解压开始 =>" + config.toString());
            //解压到临时目录
            boolean unzipSuccess = FileUtils.unzip(assetManager.open(path + "/dist.zip"), tempPath);
            // Returns before any cache write and before the md5 is recorded, so the package is
            // tried again on the next call.
            if (!unzipSuccess) {
                Logger.logDebug("AssetsManager", "==========================");
                Logger.logDebug("AssetsManager", "=离线资源解压失败>" + path + "<===========");
                Logger.logDebug("AssetsManager", "==========================");
                return;
            }

            //将临时目录中解压文件转换为缓存
            for (CloudConfig2.RouterItem item : config.getRouters()) {
                if (item.getUrl().startsWith("http://") || item.getUrl().startsWith("https://")) {
                    continue;
                }
                // Inline content in the config takes precedence over the unzipped file and is
                // stored as text/html; a file entry gets no mime type.
                if (!TextUtils.isEmpty(item.getContent())) {
                    saveContentToCache(config.getBaseUrl() + item.getUrl(), item.getMd5(),
                            item.getContent(), config.getCharset());
                } else {
                    saveResourceToCache(config.getBaseUrl() + item.getUrl(), item.getMd5(),
                            tempPath + item.getUrl(), config.getCharset());
                }
            }
            for (CloudConfig2.ResourceItem item : config.getResources()) {
                saveResourceToCache(config.getBaseUrl() + item.getUrl(), item.getMd5(),
                        tempPath + item.getUrl(), config.getCharset());
            }
            Logger.logDebug("AssetsManager", "==========================");
            Logger.logDebug("AssetsManager", "=离线资源解压成功>" + path + "<===========");
            Logger.logDebug("AssetsManager", "==========================");
            // Reached only after a successful unzip; the record grows by this md5 and a comma,
            // e.g. "a1," becomes "a1,b2,".
            writeAssetMd5s(assetMd5s + md5s + ",");
        } catch (Exception e) {
            e.printStackTrace();
            //忽略
        } finally {
            //清空临时目录
            FileUtils.deleteRecursively(tempPath);
        }
    }

    /**
     * Replaces the whole record file with the given string in the platform default charset;
     * without a context it does nothing.
     */
    public static void writeAssetMd5s(String assetMd5s) {
        try {
            if (FastH5.getContext() == null) {
                return;
            }
            File md5Cache = new File(FastH5.getContext().getFilesDir() + "/assetMd5s");
            if (!md5Cache.exists()) {
                md5Cache.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(md5Cache)) {
                fos.write(assetMd5s.getBytes());
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches an unzipped file under md5 as the key, with available() of the freshly opened file as
     * the byte count. keep is false, so DiskCache closes the stream after copying. A missing file
     * or other exception is logged and the entry skipped.
     */
    public static void saveResourceToCache(String url, String md5, String path,
                                           String charset) {
        Logger.logDebug("AssetsManager", "save2Cache => " + url + "md5=>" + md5);
        try {
            FileInputStream inputStream = new FileInputStream(path);
            WebSource webSource = new WebSource();
            webSource.setByteCount(inputStream.available());
            webSource.setInputStream(new CacheInputStream(inputStream, url));
            webSource.setEncoding(charset);
            webSource.setMd5(md5);
            boolean result = CacheManager.saveWebSource(md5, webSource, false);
            Logger.logDebug("离线资源写入缓存 结果" + result + url);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug("资源写入缓存失败：" + url);
        }
    }

    /**
     * Like saveResourceToCache, but the bytes come from encoding content with charset; an
     * unsupported charset name throws, is caught and logged, and the entry is skipped.
     */
    public static void saveContentToCache(String url, String md5, String content,
                                          String charset) {
        Logger.logDebug("AssetsManager", "save2CacheUseContent => " + url + "md5=>" + md5);
        try {
            InputStream inputStream = new ByteArrayInputStream(
                    content.getBytes(charset));
            WebSource webSource = new WebSource();
            webSource.setByteCount(inputStream.available());
            webSource.setInputStream(new CacheInputStream(inputStream, url));
            webSource.setEncoding(charset);
            webSource.setMd5(md5);
            webSource.setMimeType("text/html");
            boolean result = CacheManager.saveWebSource(md5, webSource, false);
            Logger.logDebug("离线资源写入缓存 结果" + result + url);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug("资源写入缓存失败：" + url);
        }
    }
}
