package com.melrevik.libclean.pic.similar;

import com.melrevik.libclean.tencent.model.WareFileInfo;

/** One picture of a similar group. */
public class BitmapBO extends WareFileInfo {

    int[] hash;
    double score;
    private boolean best;

    public BitmapBO(String path, long size, long time) {
        super(path, time, size);
    }

    public boolean isBest() {
        return best;
    }

    public boolean isBestPic() {
        return best;
    }

    public void setBest(boolean best) {
        this.best = best;
    }
}
