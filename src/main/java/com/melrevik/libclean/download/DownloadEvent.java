package com.melrevik.libclean.download;

/** A download's progress posted to the data center: its state (1 start, 2 progress, 3 failure, 4 success, 5 headers) and details. */
public class DownloadEvent extends DownloadTask2 {

    public int status;
    public String errorMsg;
    public long currentBytes;
}
