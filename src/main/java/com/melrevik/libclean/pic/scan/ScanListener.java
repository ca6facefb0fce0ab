package com.melrevik.libclean.pic.scan;

/** Progress of one picture scanner. */
public interface ScanListener {

    void onScanBegin();

    void onScaning();

    void onScanEnd();
}
