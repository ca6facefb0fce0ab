package com.melrevik.libclean.tencent.scan;

/** Progress of one junk scan: each found file, then the end of a category (by its id). */
public interface ScanProcessListener {

    void update();

    void updateEnd(int categoryId);
}
