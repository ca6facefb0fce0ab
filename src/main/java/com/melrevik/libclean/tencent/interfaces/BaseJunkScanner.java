/*
 * Defines the shared base for junk scanners that fill a TencentContent list of categories and
 * report progress to a DataUpdateListener. Subclasses supply loading, lookup and size queries.
 * They learn that a category scan has ended through onScanFinished, which the shared
 * processListener calls; the same listener also forwards throttled progress updates. The static
 * LOCK is one monitor shared by every scanner for guarding content. Helpers resolve the external
 * storage path, read string resources and sort file lists newest first.
 */
package com.melrevik.libclean.tencent.interfaces;

import android.os.Environment;

import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.tencent.qq.QqJunkScanner;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CommonConstants;
import com.melrevik.libclean.wechat.junk.WeChatJunkManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseJunkScanner {

    /**
     * Zero-length array used only as a monitor; because it is static, one lock covers all
     * subclasses and all instances.
     */
    protected static final byte[] LOCK = new byte[0];
    private static final long UPDATE_INTERVAL_MS = 40;
    protected DataUpdateListener listener;
    protected String sdCardPath;

    /**
     * Handed to the per-category scan tasks. update forwards progress to the listener, and
     * updateEnd passes the finished category id to onScanFinished.
     */
    protected ScanProcessListener processListener = new ScanProcessListener() {
        private long lastUpdate = 0;

        @Override
        public void update() {
            // Throttle: because lastUpdate starts at 0, the first call passes. A call 30 ms after
            // the last forwarded one is dropped, while one 41 ms later goes through. lastUpdate
            // only advances when an update is actually sent.
            if (listener != null && (System.currentTimeMillis() - lastUpdate) > UPDATE_INTERVAL_MS) {
                listener.update(true);
                lastUpdate = System.currentTimeMillis();
            }
        }

        @Override
        public void updateEnd(int num) {
            onScanFinished(num);
        }
    };
    /**
     * Subclasses use this both as the delay before each background scan starts and as each scan
     * task's minimum interval.
     */
    protected static final long SCAN_DELAY_MS = 1_000;

    protected BaseJunkScanner() {
    }

    public static BaseJunkScanner getQqScanner() {
        return QqJunkScanner.getInstance();
    }

    public static BaseJunkScanner getDefaultScanner() {
        return WeChatJunkManager.getInstance();
    }

    public DataUpdateListener getListener() {
        return listener;
    }

    public void setListener(DataUpdateListener listener) {
        this.listener = listener;
    }

    public abstract TencentContent getContent();

    public abstract long getLastScanTime();

    public abstract int getItemCount();

    public abstract TencentContent loadContent();

    public abstract boolean isScanFinished();

    public abstract TencentJunkFileType getJunkFile(int position);

    /**
     * Receives the id of the category scan that ended, via processListener.updateEnd.
     */
    protected abstract void onScanFinished(int classifyId);


    /**
     * Never cancels by default, so subclass loops that check it run to completion unless a
     * subclass overrides it.
     */
    protected boolean isCancelled() {
        return false;
    }

    protected String getResourceString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    /**
     * Returns true and sets sdCardPath only when external storage reports mounted. Otherwise it
     * returns false and sdCardPath keeps its previous value.
     */
    protected boolean initSdCardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdCardPath = CommonConstants.SDCard;
            return true;
        }
        return false;
    }


    /**
     * Sorts in place by descending time, newest first, with null entries placed after non-null
     * ones. Collections.sort is stable, so entries with equal times keep their relative order.
     * Null or empty lists are left untouched.
     */
    protected void sortByTime(List<WareFileInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        Collections.sort(data, new Comparator<WareFileInfo>() {
            @Override
            public int compare(WareFileInfo lhs, WareFileInfo rhs) {
                if (lhs != null && (rhs == null || lhs.time > rhs.time)) {
                    return -1;
                } else if (rhs != null && (lhs == null || lhs.time < rhs.time)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }


    public abstract boolean isUsingCache();

    public abstract long getTotalSize();


    public abstract void setLastScanTime(long time);
}
