/*
 * Category 7 scan that reads no storage. It replays the recentFiles list held by its parent,
 * adding each file's size to the junk type's totals and notifying the listener per file. It then
 * groups those files by age. Because categoryId is 7, scan() never sends updateEnd for it.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.util.List;

public class TencentPicResultScan extends TencentTypedScanBase<TencentJunkPicMode> {

    public TencentPicResultScan(TencentJunkPicMode TencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(TencentJunkFileType, fileSuffixes, scanPaths);
        categoryId = 7;
    }

    @Override
    protected void scanInternal(TencentJunkPicMode TencentJunkFileType, String[] suffixes, String[] paths) {
        if (TencentJunkFileType == null) {
            return;
        }

        // Suffixes and paths are ignored; with no recent files, nothing is counted or grouped.
        List<WareFileInfo> recentFiles = this.recentFiles;
        if (recentFiles == null || recentFiles.isEmpty()) {
            return;
        }

        for (WareFileInfo info : recentFiles) {
            TencentJunkFileType.setScanOldSize(TencentJunkFileType.getScanOldSize() + info.size);
            // currentSize mirrors the running total after every file.
            TencentJunkFileType.setCurrentSize(TencentJunkFileType.getScanOldSize());
            if (scanListener != null) {
                scanListener.update();
            }
        }

        // categorizeByAge sorts recentFiles in place, so its order changes after this call.
        categorizeByAge(recentFiles, TencentJunkFileType);
    }
}
