package com.melrevik.libclean.tencent.scan;

/** One scan job over the device's storage. */
public interface Scan {

    void scan();
}
