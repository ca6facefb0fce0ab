/*
 * Fetches a JSON config from a URL with a conditional request, and falls back to a copy kept in
 * shared preferences. The URL's MD5 hash keys two stored entries: the last-modified value sent
 * back to the server, and the last response body. A failed or unusable download and a 304 reply
 * both parse the stored body. A fresh body is read, stored with its new last-modified value, then
 * parsed, and each outcome also reports a success or failure statistics event.
 */
package com.galdetix.fasth5.internal.config;

import com.galdetix.fasth5.FastH5;
import com.galdetix.fasth5.internal.download.DownloadResult;
import com.galdetix.fasth5.internal.download.HttpFetcher;
import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.util.PrefsUtils;
import com.galdetix.fasth5.internal.util.StatisticsReporter;
import com.statistic2345.util.encrypt.WlbMd5Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载配置文件
 *
 */
public class ConfigLoader {

    /**
     * call remote first, if fail or not modified, use the cached config
     */
    public static JSONObject loadConfig(String httpUrl) throws IOException, JSONException {
        // Hashing the URL gives each config URL its own pair of preference keys, so different
        // config URLs do not overwrite one another.
        String md5String = WlbMd5Utils.md5String(httpUrl);
        String lastModified = PrefsUtils.getString(FastH5.getContext(), "HTTP_LAST_MODIFIED" + md5String);
        //get http fetcher
        HttpFetcher fetcher = new HttpFetcher();
        // init download result
        DownloadResult downloadResult = fetcher.downloadUrl(httpUrl, lastModified, 1500);

        String responseData;
        if (downloadResult == null || !downloadResult.isUsable()) {
            Logger.logInfo("[url]=>" + httpUrl + "\n" + "[response =>" + downloadResult);
            StatisticsReporter.reportEvent("config_dl_fail");
            // With no stored body this reads the empty default, and parsing it throws
            // JSONException to the caller.
            responseData = PrefsUtils.getString(FastH5.getContext(), "HTTP_REQUEST" + md5String);
            Logger.logDebug("线上配置链接请求失败，使用缓存配置json:" + responseData);
            return new JSONObject(responseData);
        }
        StatisticsReporter.reportEvent("config_dl_success");
        // config no changes
        if (downloadResult.getStatusCode() == 304) {
            responseData = PrefsUtils.getString(FastH5.getContext(), "HTTP_REQUEST" + md5String);
            Logger.logInfo("[url]=>" + httpUrl + "\n" + "[response 304]=>" + responseData);
            return new JSONObject(responseData);
        }
        InputStream stream = downloadResult.getStream();
        BufferedReader reader;

        reader = new BufferedReader(new InputStreamReader(stream, downloadResult.getCharset()));
        StringBuilder responseBuilder = new StringBuilder();

        // readLine drops line breaks, so the stored body is the lines joined with nothing between
        // them.
        for (String str; (str = reader.readLine()) != null; ) {
            responseBuilder.append(str);
        }
        stream.close();
        responseData = responseBuilder.toString();

        // Both entries are written only after the whole body was read, so an exception while
        // reading leaves the previous pair in place.
        PrefsUtils.putString(FastH5.getContext(), "HTTP_LAST_MODIFIED" + md5String,
                downloadResult.getLastModified());
        PrefsUtils.putString(FastH5.getContext(), "HTTP_REQUEST" + md5String, responseData);

        Logger.logInfo("[url]=>" + httpUrl + "\n" + "[response]=>" + responseData);
        return new JSONObject(responseData);
    }
}
