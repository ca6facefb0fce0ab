package com.melrevik.libclean.pic.similar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** A group of look-alike pictures taken close together. */
public class SimilarPicBO {

    private final List<BitmapBO> samePics = new ArrayList<>();
    private long time;

    public List<BitmapBO> getSamePics() {
        return samePics;
    }

    public void add(BitmapBO pic) {
        samePics.add(pic);
        if (pic.time > time) {
            time = pic.time;
        }
    }

    public long getTime() {
        return time;
    }

    /** The date the group is shown under. */
    public String getTimeName() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** Size of every picture in the group. */
    public long getSimilarPicSize() {
        long size = 0;
        for (BitmapBO pic : samePics) {
            size += pic.size;
        }
        return size;
    }

    /** Size of the pictures other than the best one (what cleaning the group can free). */
    public long getSamePicsSize() {
        long size = 0;
        for (BitmapBO pic : samePics) {
            if (!pic.isBest()) {
                size += pic.size;
            }
        }
        return size;
    }
}
