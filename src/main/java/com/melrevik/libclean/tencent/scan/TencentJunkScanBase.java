/*
 * Shared driver for every scan. scan() runs the subclass's scanInternal with the type, suffixes
 * and paths fixed at construction, and sleeps a fixed second when the run was shorter than
 * minIntervalMillis. It then marks the junk type's end animation and reports categoryId to the
 * listener. Static helpers sort found files newest first and file them into four age groups on a
 * picture-mode junk type. matchesSuffix and isSdCardMounted give subclasses their filter and
 * precondition.
 */
package com.melrevik.libclean.tencent.scan;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class TencentJunkScanBase<T extends TencentJunkFileType> implements Scan {

    /**
     * Each subclass constructor sets this; the value 7 suppresses the updateEnd callback.
     */
    protected int categoryId;
    protected T junkType;
    protected ScanProcessListener scanListener;
    /**
     * With the default 0, the sleep is skipped for any non-negative elapsed time.
     */
    protected long minIntervalMillis = 0;
    private final String[] fileSuffixes;
    private final String[] scanPaths;

    protected TencentJunkScanBase(T junkType, String[] fileSuffixes, String[] scanPaths) {
        this.junkType = junkType;
        this.fileSuffixes = fileSuffixes;
        this.scanPaths = scanPaths;
    }

    @Override
    public void scan() {
        long startTime = System.currentTimeMillis();
        // Only Exception is caught, so an Error from scanInternal also skips the end-of-scan steps
        // below.
        try {
            scanInternal(junkType, fileSuffixes, scanPaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The throttle, the end flag and the callback run even when scanInternal returned early or
        // threw an Exception.
        throttle(startTime);
        if (junkType != null) {
            junkType.setInEndAnim(true);
        }
        if (scanListener != null && categoryId != 7) {
            scanListener.updateEnd(categoryId);
        }
    }

    public void setScanListener(ScanProcessListener listener) {
        this.scanListener = listener;
    }

    public void setMinIntervalMillis(long minIntervalMillis) {
        this.minIntervalMillis = minIntervalMillis;
    }

    protected abstract void scanInternal(T junkType, String[] fileSuffixes, String[] scanPaths);

    /**
     * An empty path never matches, and a null or empty suffix list matches any non-empty path.
     * Only the path is lowercased, so "IMG.JPG" matches ".jpg" but never ".JPG".
     */
    protected boolean matchesSuffix(String path, String[] suffixes) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        String lower = path.toLowerCase(Locale.CHINA);
        for (String s : suffixes) {
            if (lower.endsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless junkType is a TencentJunkPicMode. Files are sorted newest first, then
     * each goes to the first bucket whose threshold its age exceeds: 180 days, 90 days, 30 days,
     * or else the newest bucket. A file 100 days old exceeds 90 days but not 180, so it lands in
     * the second label. Each bucket receives its files in descending time order.
     */
    public static void categorizeByAge(List<WareFileInfo> files, TencentJunkFileType junkType) {
        if (files == null || files.size() == 0 || junkType == null) {
            return;
        }
        if (!(junkType instanceof TencentJunkPicMode)) {
            return;
        }

        sortByTimeDesc(files);
        for (WareFileInfo info : files) {
            long age = System.currentTimeMillis() - info.time;
            // Long arithmetic is required, because 180 days is 15,552,000,000 ms, beyond int
            // range.
            if (age > 180L * 24L * 60L * 60L * 1000L) {
                assignGroup(junkType, "6\u4e2a\u6708\u524d", info);
            } else if (age > 90L * 24L * 60L * 60L * 1000L) {
                assignGroup(junkType, "3\u4e2a\u6708\u524d", info);
            } else if (age > 30L * 24L * 60L * 60L * 1000L) {
                assignGroup(junkType, "1\u4e2a\u6708\u524d", info);
            } else {
                assignGroup(junkType, "1\u4e2a\u6708\u5185", info);
            }
        }
    }

    /**
     * Looks up the group by label on the picture-mode type. A missing group is created collapsed,
     * given this file and attached; an existing group is appended to, even from an earlier run.
     */
    private static void assignGroup(TencentJunkFileType junkType, String name, WareFileInfo info) {
        ListDataMode group = ((TencentJunkPicMode) junkType).get(name);
        if (group == null) {
            group = new ListDataMode();
            group.setName(name);
            group.setExpand(false);
            group.add(info);
            ((TencentJunkPicMode) junkType).add(group);
        } else {
            group.add(info);
        }
    }

    protected static void sortByTimeDesc(List<WareFileInfo> files) {
        if (files == null || files.size() == 0) {
            return;
        }
        Collections.sort(files, new Comparator<WareFileInfo>() {
            @Override
            public int compare(WareFileInfo a, WareFileInfo b) {
                // Newer times come first, and a null entry sorts after any non-null one. Two nulls
                // or equal times compare as 0.
                if (a != null && (b == null || a.time > b.time)) {
                    return -1;
                }
                if (b != null && (a == null || a.time < b.time)) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Sleeps a fixed 1000 ms, not the remaining gap. With minIntervalMillis at 3000 and a 200 ms
     * run, the total is about 1200 ms.
     */
    protected void throttle(Long startTime) {
        try {
            if (System.currentTimeMillis() - startTime < minIntervalMillis) {
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so read-only or removed storage
        // counts as not mounted.
        return "mounted".equals(state);
    }
}
