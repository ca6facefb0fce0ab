package com.melrevik.libclean.pic.scan;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.util.ArrayList;
import java.util.List;

/** A picture category of the picture clean (junk, blurry, screenshots, WeChat), grouped in ListDataModes. */
public class PicJunkCategory extends TencentJunkPicMode {

    public int count;
    public int selectedCount;
    public volatile boolean finished;
    /** Shown as a row of thumbnails in the picture clean list. */
    public boolean isPicLayout;
    /** Opens its detail screen when tapped on the picture clean list. */
    public boolean enabled = true;

    public PicJunkCategory(String title, int iconId) {
        super(title, 0, iconId, null, null);
    }

    public int getPicCount() {
        return count;
    }

    /** Paths of the first four pictures, shown as the category's thumbnails. */
    public String[] getPicPaths() {
        List<String> paths = new ArrayList<>();
        for (ListDataMode group : pics) {
            List<WareFileInfo> files = group.getContent();
            for (int i = 0; files != null && i < files.size() && paths.size() < 4; i++) {
                paths.add(files.get(i).path);
            }
        }
        return paths.toArray(new String[0]);
    }

    @Override
    public void reset() {
        super.reset();
        count = 0;
        selectedCount = 0;
        finished = false;
    }
}
