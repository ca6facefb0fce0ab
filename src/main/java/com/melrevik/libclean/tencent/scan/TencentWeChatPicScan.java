/*
 * Category 3 WeChat picture scan, done in two passes into one local list. The first pass covers
 * the configured paths with the given suffixes. The second covers WeChatConstants.PIC_PATH with
 * WeChatConstants.PIC_SUFFIX after an export-folder segment is set to be ignored. The combined
 * list is then grouped by age on the picture-mode junk type.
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
 * 微信 图片
 */
public class TencentWeChatPicScan extends TencentTypedScanBase<TencentJunkPicMode> {

    public TencentWeChatPicScan(TencentJunkPicMode TencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(TencentJunkFileType, fileSuffixes, scanPaths);
        categoryId = 3;
    }

    @Override
    protected void scanInternal(TencentJunkPicMode TencentJunkFileType, String[] suffixes, String[] paths) {

        if (TencentJunkFileType == null) {
            return;
        }

        if (!isSdCardMounted()) {
            return;
        }

        String sdCard = CommonConstants.SDCard;
        // Both passes append here, so their files end up in the same age groups.
        List<WareFileInfo> collectedList = new ArrayList<>();

        if (paths != null && paths.length != 0) {
            for (String relative : paths) {
                try {
                    File base = new File(sdCard + relative);
                    collectFiles(TencentJunkFileType, base, collectedList, suffixes);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        String[] dynamicPaths = WeChatConstants.PIC_PATH;
        // Only a null array skips this pass; an empty one loops zero times.
        if (dynamicPaths != null) {
            // The segment is stored on the junk type before the second pass only, so the first
            // pass filters with whatever value it held before. Nothing here clears it afterward.
            TencentJunkFileType.setIgnoredPathSegment("/tencent/micromsg/weixin/mmexport");

            for (String rel : dynamicPaths) {
                try {
                    File base = new File(sdCard + rel);
                    collectFiles(TencentJunkFileType, base, collectedList, WeChatConstants.PIC_SUFFIX);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        // Grouping happens once, after both passes.
        categorizeByAge(collectedList, TencentJunkFileType);
    }
}
