/*
 * Adds depth-limited recursive file collection to the scan base. collectFiles walks a file or
 * directory tree and calls addFileIfMatched on every regular file. That method filters, records a
 * WareFileInfo, grows the junk type's size totals and notifies the listener. Subclasses pass one
 * list across all roots, so results accumulate together.
 */
package com.melrevik.libclean.tencent.scan;

import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.FileTreeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 递归扫描基类
 */
public abstract class TencentRecursiveScanBase<T extends TencentJunkFileType> extends TencentJunkScanBase<T> {

    public TencentRecursiveScanBase(T TencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(TencentJunkFileType, fileSuffixes, scanPaths);
    }

    /**
     * Returns the list it filled; a missing root returns state unchanged, even when state is null.
     * A null state is replaced by a new list shared by the recursive calls, and callers see it
     * only through the return value.
     */
    protected List<WareFileInfo> collectFiles(TencentJunkFileType TencentJunkFileType, File file, List<WareFileInfo> state, String[] extensions) {
        if (file == null || !file.exists()) {
            return state;
        }

        if (state == null) {
            state = new ArrayList<>();
        }

        if (file.isFile()) {
            addFileIfMatched(TencentJunkFileType, file, state, extensions);
            return state;
        }

        // FileTreeUtils.isDeeperThan with 15 decides when a directory is too deep to enter.
        if (FileTreeUtils.isDeeperThan(file, 15)) {
            return state;
        }

        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory, which is then skipped.
        if (children == null) {
            return state;
        }

        for (File child : children) {
            collectFiles(TencentJunkFileType, child, state, extensions);
        }

        return state;
    }

    protected void addFileIfMatched(TencentJunkFileType TencentJunkFileType, File file, List<WareFileInfo> container, String[] exts) {
        if (TencentJunkFileType == null || file == null || container == null) {
            return;
        }

        long sizeBytes = file.length();
        // Empty files are never recorded.
        if (sizeBytes <= 0) {
            return;
        }

        String name = file.getName();
        if (!matchesSuffix(name, exts)) {
            return;
        }

        String ignore = TencentJunkFileType.getIgnoredPathSegment();
        String path = file.getAbsolutePath();
        // The path is lowercased with the default locale before the contains check, so only a
        // lowercase segment can match.
        if (!TextUtils.isEmpty(ignore) && path.toLowerCase().contains(ignore)) {
            return;
        }

        container.add(new WareFileInfo(path, file.lastModified(), sizeBytes));
        // scanOldSize is the running byte total, and currentSize mirrors it. Two accepted 500-byte
        // files raise both by 1000.
        TencentJunkFileType.setScanOldSize(TencentJunkFileType.getScanOldSize() + sizeBytes);
        TencentJunkFileType.setCurrentSize(TencentJunkFileType.getScanOldSize());

        // The listener fires once per accepted file.
        if (scanListener != null) {
            scanListener.update();
        }
    }
}
