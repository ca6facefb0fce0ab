package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.util.List;

/** A recursive file scan filling one typed junk category, with the files an earlier pass found. */
public abstract class TencentTypedScanBase<T extends TencentJunkFileType> extends TencentRecursiveScanBase<T> {

    /** Files found by an earlier pass of the same manager, for scans that reuse them. */
    protected List<WareFileInfo> recentFiles;

    public TencentTypedScanBase(T junkType, String[] fileSuffixes, String[] scanPaths) {
        super(junkType, fileSuffixes, scanPaths);
    }

    public void setListener(ScanProcessListener listener) {
        setScanListener(listener);
    }

    public void setScannedFiles(List<WareFileInfo> files) {
        this.recentFiles = files;
    }

    public void setDelay(long delayMillis) {
        setMinIntervalMillis(delayMillis);
    }
}
