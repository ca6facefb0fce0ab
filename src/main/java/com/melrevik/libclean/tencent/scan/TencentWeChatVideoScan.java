/*
 * Category 4 WeChat video scan, done in two passes into one local list. The first pass covers the
 * configured paths with the given suffixes. The second covers WeChatConstants.VIDEO_PATH with
 * WeChatConstants.VIDEO_SUFFIX after an export-folder segment is set to be ignored.
 * categorizeByAge then sorts the combined list and files it into age groups on the picture-mode
 * junk type.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.tencent.wechat.other.WeChatConstants;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信 视频扫描
 */
public class TencentWeChatVideoScan extends TencentTypedScanBase<TencentJunkPicMode> {

    public TencentWeChatVideoScan(TencentJunkPicMode TencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(TencentJunkFileType, fileSuffixes, scanPaths);
        categoryId = 4;
    }

    @Override
    protected void scanInternal(TencentJunkPicMode TencentJunkFileType, String[] suffixes, String[] paths) {

        if (TencentJunkFileType == null) {
            return;
        }

        if (!isSdCardMounted()) {
            return;
        }

        String basePath = CommonConstants.SDCard;
        // Both passes append here, so their files share the same age groups.
        List<WareFileInfo> results = new ArrayList<>();

        if (paths != null && paths.length != 0) {
            for (String relative : paths) {
                try {
                    File target = new File(basePath + relative);
                    collectFiles(TencentJunkFileType, target, results, suffixes);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        String[] videoPaths = WeChatConstants.VIDEO_PATH;
        // Only a null array skips this pass; an empty one loops zero times.
        if (videoPaths != null) {
            // The segment is stored on the junk type before the second pass only, so the first
            // pass sees whatever value it held before. Nothing here clears it afterward.
            TencentJunkFileType.setIgnoredPathSegment("/tencent/micromsg/weixin/mmexport");
            for (String rel : videoPaths) {
                try {
                    File fileDir = new File(basePath + rel);
                    collectFiles(TencentJunkFileType, fileDir, results, WeChatConstants.VIDEO_SUFFIX);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        // Grouping runs once, after both passes.
        categorizeByAge(results, TencentJunkFileType);
    }
}
