package com.melrevik.libclean.pic.similar;

/** One picture of a similar group. */
public class BitmapBO {

    public String path;
    public long size;
    public long time;
    /** Selected for deletion. */
    public boolean status;
    int[] hash;
    double score;
    private boolean best;

    public BitmapBO(String path, long size, long time) {
        this.path = path;
        this.size = size;
        this.time = time;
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
