/*
 * Category 1005 picture scan that looks only at files directly inside each SD-card-relative
 * folder. addFilesInFolder lists the folder and passes each regular file to addFileIfMatched. That
 * method filters by size, suffix and ignored segment and updates the totals. The collected list is
 * then grouped by age.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.CommonConstants;
import com.melrevik.libclean.utils.FileTreeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TencentPicScanType1005 extends TencentRecursiveScanBase<TencentJunkPicMode> {

    public TencentPicScanType1005(TencentJunkPicMode TencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(TencentJunkFileType, fileSuffixes, scanPaths);
        categoryId = 1005;
    }

    @Override
    protected void scanInternal(TencentJunkPicMode TencentJunkFileType, String[] suffixes, String[] paths) {

        // A null type or missing paths end the scan before the mount check.
        if (TencentJunkFileType == null || paths == null || paths.length == 0) {
            return;
        }

        if (!isSdCardMounted()) {
            return;
        }

        String sdCard = CommonConstants.SDCard;
        List<WareFileInfo> targetList = new ArrayList<>();

        for (String relative : paths) {
            try {
                File folder = new File(sdCard + relative);
                // Uses the one-level listing rather than the recursive collectFiles.
                addFilesInFolder(TencentJunkFileType, folder, targetList, suffixes);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Grouping runs once over all folders' files.
        categorizeByAge(targetList, TencentJunkFileType);
    }

    // 只收集目录下一层的文件, 不递归子目录
    private void addFilesInFolder(TencentJunkFileType TencentJunkFileType, File dir, List<WareFileInfo> list, String[] suffixes) {
        // A missing folder adds nothing.
        if (dir == null || !dir.exists()) {
            return;
        }

        // The same depth cap as collectFiles applies, even though nothing here descends further.
        if (FileTreeUtils.isDeeperThan(dir, 15)) {
            return;
        }

        File[] items = dir.listFiles();
        // A path naming a plain file also yields null here, so unlike collectFiles, a file path
        // contributes nothing.
        if (items == null) {
            return;
        }

        for (File item : items) {
            // Subdirectories are skipped rather than walked.
            if (item.isFile()) {
                addFileIfMatched(TencentJunkFileType, item, list, suffixes);
            }
        }
    }
}
