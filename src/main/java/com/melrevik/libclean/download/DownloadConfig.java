package com.melrevik.libclean.download;

/** Where downloaded APKs go, relative to the storage root. */
public class DownloadConfig {

    public static final String DOWNLOAD_DIR_NAME = "Download";
    public static final String DOWNLOAD_DIR = DOWNLOAD_DIR_NAME;
}
