/*
 * Mutable record of one download attempt: the parsed URL, target file path, response header values
 * and byte counters, all public and written directly by the task. The constructor sets unknown
 * sizes to -1 and parses the URL, and reset clears header-derived values.
 */
package com.melrevik.libclean.download;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds the state of a single download request.
 */
public class DownloadRequest {
    public String urlString;
    public URL url;
    public String mimeType;
    public String contentDisposition;

    public String contentLocation;
    public int retryCount;
    public int redirectCount;
    /**
     * Path to the file where the download is placed.
     */
    public String filePath;
    public boolean deleteOnFinish;
    public int errorCode;
    /**
     * Content length, or -1 if unknown.
     */
    public long contentLength;
    public String eTag;
    public long lastModified;
    public String userAgent;
    public String referrer;
    public long totalBytes;
    public long currentBytes;
    public long startTime;
    public boolean isPaused;
    public boolean resumable;
    public long lastNotifiedBytes;
    public long lastNotifiedTime;
    public long lastSavedOffset;

    /**
     * The URL string is parsed here, so a malformed address fails immediately with status 400.
     */
    public DownloadRequest(String url, String filePath) throws StopRequestException {
        totalBytes = -1;
        currentBytes = 0;
        resumable = false;
        lastNotifiedBytes = 0;
        lastNotifiedTime = 0;
        deleteOnFinish = false;
        errorCode = -1;
        contentLength = -1;
        this.filePath = filePath;
        try {
            this.url = new URL(url);
            this.urlString = url;
        } catch (MalformedURLException exc) {
            throw new StopRequestException(400, exc);
        }
    }

    /**
     * Clears only header-derived fields, the redirect counter and the saved offset; byte counters
     * and the URL are kept.
     */
    public void reset() {
        contentLength = -1;
        contentDisposition = null;
        contentLocation = null;
        redirectCount = 0;
        lastSavedOffset = 0;
    }
}
