/*
 * Performs an HTTP GET with HttpURLConnection, optionally conditional on Last-Modified and with
 * gzip requested, and maps the response to a DownloadResult. fetch uses 8000 ms for both connect
 * and read timeouts and sends no If-Modified-Since.
 */
package com.galdetix.fasth5.internal.download;

import android.text.TextUtils;

import com.galdetix.fasth5.internal.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpFetcher implements Fetcher {

    @Override
    public DownloadResult fetch(String url){
        return downloadUrl(url,null,8000);
    }


    /**
     * Returns null for an empty url or any exception, such as a malformed URL, a network error or
     * a timeout. 200 gives a usable result whose open stream the caller must read and close. 304
     * gives a usable result with no stream, and any other code gives an unusable result.
     */
    public DownloadResult downloadUrl(String url, String lastModified, int timeout) {
        if (TextUtils.isEmpty(url)) {
            Logger.logInfo("HttpUrlConnectionDownload", "download url is null or empty");
            return null;
        }
        Logger.logInfo("HttpUrlConnectionDownload", "thread:" + Thread.currentThread().getName() + " download url:" + url);
        DownloadResult result = new DownloadResult();
        try {
            URL urlU = new URL(url);
            HttpURLConnection conn;
            // The https branch only casts, so both branches end with the same connection object.
            if (urlU.toURI().getScheme().equals("https")) {
                conn = (HttpsURLConnection) urlU.openConnection();

            } else {
                conn = (HttpURLConnection) urlU.openConnection();
            }

            conn.setRequestMethod("GET");
            conn.setUseCaches(true);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);


            // fetch passes null, so requests made through Fetcher are never conditional.
            if (!TextUtils.isEmpty(lastModified)) {
                conn.setRequestProperty("If-Modified-Since", lastModified);
            }
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            // Because this header is set explicitly, the body is decoded below whenever
            // Content-Encoding names gzip.
            conn.setRequestProperty("Accept-Encoding", "gzip");

            conn.connect();

            int resCode = conn.getResponseCode();
            result.setStatusCode(resCode);
            if (resCode == 200) {
                // This is -1 when unknown and, for gzip bodies, the compressed size.
                int contentLength = conn.getContentLength();
                result.setContentLength(contentLength);
                String contentType = conn.getHeaderField("Content-Type");
                String lastmodi = conn.getHeaderField("Last-Modified");
                result.setLastModified(lastmodi);
                String contentEncoding = conn.getContentEncoding();

                // A 200 response without a Content-Type header passes null here, and the resulting
                // exception makes the method return null.
                result.parseContentType(contentType);
                //如果content是 gzip 的编码，则需要处理成为明文
                InputStream inputStream;
                if (contentEncoding != null && contentEncoding.contains("gzip")) {
                    inputStream = new GZIPInputStream(conn.getInputStream());
                } else {
                    inputStream = conn.getInputStream();
                }

                result.setUsable(true);
                result.setStream(inputStream);
                return result;
            } else if (resCode == 304) {
                // 304 carries no body, so the connection is closed at once and the stream stays
                // null.
                conn.disconnect();
                result.setUsable(true);
                return result;
            } else {
                result.setUsable(false);
                conn.disconnect();
                return result;
            }

        } catch (Exception e) {
            Logger.logInfo("HttpUrlConnectionDownload", "download has exception");
            e.printStackTrace();
        }
        return null;
    }
}
