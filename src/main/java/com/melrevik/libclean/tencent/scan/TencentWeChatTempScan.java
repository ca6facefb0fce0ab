/*
 * Category 1 WeChat temp scan. It feeds three sets of SD-card-relative roots into the junk type's
 * own file-path list through collectFiles. These are the configured paths with the given suffixes,
 * WeChatConstants.TEMP_PATH with no suffix list, and WeChatDataPaths.getCachePaths() limited to
 * .jpg. No age grouping is done, so results stay as collected.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.TencentJunkFileDefault;
import com.melrevik.libclean.tencent.wechat.other.WeChatConstants;
import com.melrevik.libclean.tencent.wechat.other.WeChatDataPaths;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;

public class TencentWeChatTempScan extends TencentTypedScanBase<TencentJunkFileDefault> {

    public TencentWeChatTempScan(TencentJunkFileDefault TencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(TencentJunkFileType, fileSuffixes, scanPaths);
        categoryId = 1;
    }

    @Override
    protected void scanInternal(TencentJunkFileDefault tencentJunkFileType, String[] suffixes, String[] paths) {

        if (tencentJunkFileType == null) {
            return;
        }

        if (!isSdCardMounted()) {
            return;
        }

        final String sdCard = CommonConstants.SDCard;

        if (paths != null && paths.length != 0) {
            for (String relative : paths) {
                try {
                    File target = new File(sdCard + relative);
                    // Each pass appends to the list from getFilePaths rather than a local list.
                    collectFiles(tencentJunkFileType, target, tencentJunkFileType.getFilePaths(), suffixes);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        String[] tempPaths = WeChatConstants.TEMP_PATH;
        // A null array skips this pass, and the cache pass below also skips an empty array.
        if (tempPaths != null) {
            for (String rel : tempPaths) {
                try {
                    File tempDir = new File(sdCard + rel);
                    // null is passed instead of a suffix list; in matchesSuffix, a null list
                    // accepts every non-empty name.
                    collectFiles(tencentJunkFileType, tempDir, tencentJunkFileType.getFilePaths(), null);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        String[] cachePaths = WeChatDataPaths.getCachePaths();
        if (cachePaths != null && cachePaths.length != 0) {
            for (String rel : cachePaths) {
                try {
                    File cacheDir = new File(sdCard + rel);
                    // Only names ending in .jpg qualify in the cache directories.
                    collectFiles(tencentJunkFileType, cacheDir, tencentJunkFileType.getFilePaths(), new String[]{".jpg"});
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
