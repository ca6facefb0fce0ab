package com.melrevik.libclean.tencent.model;

import java.util.ArrayList;
import java.util.List;

/** A junk category that holds its files as one flat list. */
public class TencentJunkFileDefault extends TencentJunkFileType {

    protected List<WareFileInfo> filePaths = new ArrayList<>();

    public TencentJunkFileDefault(String title, long size, int iconId, String desc, String dialogContent) {
        super(title, size, iconId, desc, dialogContent);
    }

    public List<WareFileInfo> getFilePaths() {
        return filePaths;
    }

    @Override
    public boolean isEmpty() {
        return filePaths == null || filePaths.isEmpty();
    }

    @Override
    public void reset() {
        super.reset();
        filePaths.clear();
    }
}
