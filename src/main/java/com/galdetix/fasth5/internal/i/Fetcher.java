package com.galdetix.fasth5.internal.i;

public interface Fetcher {
    DownloadResult fetch(String url);
}
