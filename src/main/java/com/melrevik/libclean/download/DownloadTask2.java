/*
 * Holds one download's mutable details: where it comes from and goes to, its size, start time,
 * response headers, retry count and a state code from the constants below.
 */
package com.melrevik.libclean.download;

import java.util.List;
import java.util.Map;

public class DownloadTask2 {
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_CANCELLED = 5;

    public String url;
    public String filePath;
    public String fileName;
    public long totalBytes;
    public long startTime;
    public Map<String, List<String>> headers;
    public int state;
    public int retryCount;
}
