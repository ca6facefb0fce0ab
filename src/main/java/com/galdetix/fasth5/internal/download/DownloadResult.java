/*
 * Carries the outcome of one HTTP fetch from HttpFetcher to Downloader: status, body stream,
 * headers and a usable flag. A 200 response fills every field, while a 304 marks the result usable
 * with no stream.
 */
package com.galdetix.fasth5.internal.download;

import java.io.InputStream;

public class DownloadResult {
    public int statusCode;
    public InputStream stream;
    public String lastModified;
    public String contentType;
    /**
     * Kept when the Content-Type header has no parameter after ";".
     */
    public String charset = "UTF-8";
    /**
     * Holds -1 when the server sends no length, as HttpURLConnection reports.
     */
    public int contentLength;

    public boolean usable;

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;

    }

    /**
     * Splits on ";" and stores the first part as the type and the second part, with "charset="
     * removed, as the charset. Example: "text/html; charset=GBK" gives "text/html" and "GBK". Any
     * later parts are ignored, and a null argument throws NullPointerException.
     */
    public void parseContentType(String contentType) {
        String[] split = contentType.split(";");
        this.contentType = split[0];
        if (split.length > 1) {
            charset = split[1].trim().replace("charset=", "");
        }
    }

    public void setUsable(boolean usable) {
        this.usable = usable;

    }

    public String getCharset() {
        return charset;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isUsable() {
        return usable;
    }

}
