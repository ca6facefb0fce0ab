/*
 * Abstraction Downloader uses to retrieve a URL as a DownloadResult; Downloader treats a null
 * result like an unusable one.
 */
package com.galdetix.fasth5.internal.download;

public interface Fetcher {
    DownloadResult fetch(String url);
}
