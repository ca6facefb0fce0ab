package com.melrevik.libclean.mode;

import java.util.List;

/** The APK clean's data: found packages grouped for the list, sizes, and the last scan. */
public interface IApkModel {

    void addDeleteBytes(long bytes);

    void addNewItem(ScanItem scanItem);

    void checkRepeat(ScanItem scanItem);

    List<ApkGroup> getApkList();

    long getCheckedBytes();

    long getDeleteBytes();

    List<ApkGroup> getInitialList();

    long getLastScanTime();

    List<String> getPathList();

    long getTotalBytes();

    void resetDeleteBytes();

    void setScanTime(long scanTime);
}
