package com.melrevik.libclean.pic.scan;

import com.melrevik.libclean.tencent.model.TencentJunkPicMode;

/** A picture category of the picture clean (junk, blurry, screenshots, WeChat), grouped in ListDataModes. */
public class PicJunkCategory extends TencentJunkPicMode {

    public int count;
    public int selectedCount;
    public volatile boolean finished;
    /** Shown as a row of thumbnails in the picture clean list. */
    public boolean isPicLayout;

    public PicJunkCategory(String title, int iconId) {
        super(title, 0, iconId, null, null);
    }

    public int getPicCount() {
        return count;
    }

    @Override
    public void reset() {
        super.reset();
        count = 0;
        selectedCount = 0;
        finished = false;
    }
}
