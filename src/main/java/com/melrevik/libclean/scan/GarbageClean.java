package com.melrevik.libclean.scan;

/** One junk scanner run by ScanHelper. */
public interface GarbageClean {

    void scan(boolean startup);

    void setIScanResult(IScanResult scanResult);
}
