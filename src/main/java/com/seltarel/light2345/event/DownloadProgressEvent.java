/*
 * Event value object pairing a URL string with an integer progress value.
 */
package com.seltarel.light2345.event;

public class DownloadProgressEvent {
    public String url;
    public int progress;

    public DownloadProgressEvent(String url, int progress) {
        this.url = url;
        this.progress = progress;
    }
}
