/*
 * Coordinates four junk scanners on background threads (SystemCacheScan, SystemCacheScanner,
 * MemoryBoostScan and ResidueScan) and gathers their results into a list of ItemGroups. Callers
 * get one of two shared instances from getInstance, attach an IScanResult with setScanListener and
 * call startScan. runScan then resets the scanners and starts a quick scan, unless an unforced
 * scan ran recently. Each scanner reports numeric status codes to an internal listener that
 * records completion flags and forwards every status outward. Once all flags are set, it closes
 * the databases and builds the result groups.
 */
package com.melrevik.libclean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.text.TextUtils;

import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.log.Logger;
import com.melrevik.libclean.mode.ItemGroup;
import com.melrevik.libclean.scan.BaseScan;
import com.melrevik.libclean.scan.IScanResult;
import com.melrevik.libclean.scan.MemoryBoostScan;
import com.melrevik.libclean.scan.ResidueScan;
import com.melrevik.libclean.scan.SystemCacheScan;
import com.melrevik.libclean.scan.SystemCacheScanner;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class ScanHelper {
    private static final long SCAN_INTERVAL_MS = 1000L * 2;
    private static final String TAG = "ScanHelp";

    /**
     * getInstance hands out this instance when primary is true and sSecondary when it is false.
     * Each is created on first request and reused after that.
     */
    private static ScanHelper sPrimary;

    private static ScanHelper sSecondary;

    /**
     * Set when a quick scan is started, not when it completes. runScan compares against it.
     */
    public static long lastScanTime;

    private long scanStartTime;

    private Context appContext;

    private BaseScan apkScanner;
    private BaseScan cacheScanner;
    private BaseScan memoryScanner;
    private BaseScan residueScanner;

    /**
     * Completion flags set by scanListener for statuses 1, 4, 6, 2 and 3 respectively.
     */
    private boolean apkFinished;
    private boolean residueFinished;
    private boolean scanFinished6;
    private boolean cacheFinished;
    private boolean memoryFinished;

    /**
     * Receives forwarded statuses and progress messages. It may be null, and every forward checks
     * for that.
     */
    private IScanResult externalListener;

    /**
     * Result groups appended by onScanFinished. resetScanners replaces the list, and
     * restoreResults may fill it from DataCenter.
     */
    private List<ItemGroup> junkItems;
    private long lastUpdateTime = 0;

    private boolean deepScan;
    private boolean allScanned;
    /**
     * Optional database that resetScanners hands to the cache and residue scanners and that
     * closeDatabases closes.
     */
    private SQLiteDatabase database;

    /**
     * True during a full scan, which makes onScanFinished skip building groups.
     */
    private boolean fullScanRunning;
    private boolean forceRescan = false; // 强制重启扫描

    /**
     * The listener that resetScanners attaches to all four scanners, so it sees every status
     * before the external listener does.
     */
    private IScanResult scanListener;

    private ScanHelper(Context context) {
        this.appContext = context.getApplicationContext();
        this.apkScanner = new SystemCacheScan();
        this.cacheScanner = new SystemCacheScanner();
        this.memoryScanner = new MemoryBoostScan();
        this.residueScanner = new ResidueScan();
        this.scanListener = new IScanResult() {

            // Synchronized because scanners report from separate background threads and this
            // method both reads and writes the shared flags. Status 5 matches no case but is still
            // forwarded.
            @Override
            public synchronized void scanState(int status) {
                switch (status) {
                    case 1:
                        apkFinished = true;
                        break;
                    case 2:
                        cacheFinished = true;
                        break;
                    case 3:
                        memoryFinished = true;
                        break;
                    case 4:
                        residueFinished = true;
                        break;
                    case 6:
                        scanFinished6 = true;
                        break;
                    case 7:
                        allScanned = true;
                        break;
                }
                if (externalListener != null) {
                    externalListener.scanState(status);
                }
                // resetScanners presets allScanned to true, so after a reset, completion needs
                // only statuses 1, 2, 3, 4 and 6. allScanned is not cleared here, so the next
                // round also needs only those five.
                if (residueFinished && memoryFinished && scanFinished6 && cacheFinished && apkFinished && allScanned) {
                    apkFinished = false;
                    memoryFinished = false;
                    residueFinished = false;
                    scanFinished6 = false;
                    cacheFinished = false;
                    closeDatabases();
                    onScanFinished();
                }
            }

            // Throttles progress to one message per 20 ms. A message 100 ms after the last
            // forwarded one passes, while one after 15 ms is dropped. Because lastUpdateTime
            // starts at 0, the first message always passes.
            @Override
            public void scanning(String msg) {
                if (System.currentTimeMillis() - lastUpdateTime > 20) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (externalListener != null) {
                        externalListener.scanning(msg);
                    }
                }
            }
        };
    }


    /**
     * resetScanners runs first so that every scanner reports to scanListener. fullScanRunning is
     * set before the scans start, so their completion skips onScanFinished's group building.
     */
    private void startFullScan() {
        resetScanners();
        fullScanRunning = true;
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                apkScanner.scan(true);
            }
        });
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                cacheScanner.scan(true);
            }
        });
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                residueScanner.scan(true);
            }
        });
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                memoryScanner.scan(true);
            }
        });

    }

    /**
     * 缓存扫描和残留扫描只在存在存储路径时进行。
     */

    private void startQuickScan() {
        // The APK and memory scans always start. The early return below only affects the cache and
        // residue scans.
        scanStartTime = System.currentTimeMillis();

        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                apkScanner.scan(false);
            }
        });

        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                memoryScanner.scan(false);
            }
        });

        // Requires either the external storage directory or the extra storage path to be
        // non-empty.
        if (!hasStoragePaths()) {
            return; // 跳过启动扫描
        }

        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                cacheScanner.scan(false);
            }
        });
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                residueScanner.scan(false);
            }
        });

    }

    private long getCacheSize() {
        return cacheScanner == null ? 0 : cacheScanner.computeSelectedSize();
    }

    private boolean hasStoragePaths() {
        return !TextUtils.isEmpty(StorageUtils.getExternalStorageDir()) || !TextUtils.isEmpty(StorageUtils.getExtraStoragePath());
    }

    private void runScan() {
        // With forceRescan the scanners are reset here and the interval check below is
        // bypassed.
        if (forceRescan) { //每次扫描重新new对象
            resetScanners();
        }
        // Unforced scans closer than 180000 ms (3 minutes) to lastScanTime are skipped.
        // lastScanTime is static, so all instances share this interval.
        if (!forceRescan && !isScanExpired()) {
            return;//时间短跳过扫描
        }
        if (!forceRescan) {
            resetScanners();
        }
        // Clearing the flag makes the next call unforced, so it is subject to the interval check
        // again.
        forceRescan = false;
        fullScanRunning = false;
        // lastScanTime is stamped after the quick scan is dispatched, so the interval is measured
        // from scan start.
        startQuickScan();
        lastScanTime = System.currentTimeMillis();
    }

    /**
     * When DataCenter has no stored groups, a quick scan starts. Otherwise the stored groups go
     * back to their scanners, status 4 is sent, the calling thread sleeps one second, and status 5
     * is sent.
     */
    private void restoreResults() {
        DataCenter dc = DataCenter.getInstanceFromContext(AppContextHolder.getContext());
        junkItems = dc.getUpdateList();
        if (junkItems == null || junkItems.size() == 0) {
            junkItems = new ArrayList<>();
            startQuickScan();
        } else {
            assignItemsToScanners();
            if (externalListener != null) {
                externalListener.scanState(4);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (externalListener != null) {
                externalListener.scanState(5);
            }
        }
    }

    private long getResidueSize() {
        return residueScanner == null ? 0 : residueScanner.computeSelectedSize();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Releases the databases if the instance is garbage-collected without closeDatabases
            // having been called.
            closeDatabases();
        } finally {
            super.finalize();
        }
    }

    private boolean isScanExpired() {
        return (System.currentTimeMillis() - lastScanTime) > 180000L;
    }

    /**
     * Adds getTotalSize of every scanner that is not null.
     */
    public long getTotalSize() {
        long result = 0;
        if (apkScanner != null) {
            result += apkScanner.getTotalSize();
        }
        if (cacheScanner != null) {
            result += cacheScanner.getTotalSize();
        }
        if (residueScanner != null) {
            result += residueScanner.getTotalSize();
        }
        if (memoryScanner != null) {
            result += memoryScanner.getTotalSize();
        }
        return result;
    }

    /**
     * Appends the memory, cache and residue groups in that order and skips any that are null. It
     * then turns deep scan off and sends status 5 to the external listener.
     */
    public void onScanFinished() {
        if (fullScanRunning) {//全扫描不进入这个逻辑
            return;
        }
        ItemGroup memoryGroup = memoryScanner.buildResult();
        if (memoryGroup != null) {
            junkItems.add(memoryGroup);
        }

        // The cast holds because the constructor always creates cacheScanner as a
        // SystemCacheScanner. The APK scanner is passed in so its results are built into the cache
        // group.
        ItemGroup cacheGroup = ((SystemCacheScanner) cacheScanner).buildResult(apkScanner);
        if (cacheGroup != null) {
            junkItems.add(cacheGroup);
        }

        ItemGroup residueGroup = residueScanner.buildResult();
        if (residueGroup != null) {
            junkItems.add(residueGroup);
        }
        setDeepScan(false);
        if (externalListener != null) {
            externalListener.scanState(5);
        }
    }

    /**
     * Must run before a scan. It gives the scanners fresh state, attaches scanListener and clears
     * the completion flags. If a database has been set, it is handed to the cache and residue
     * scanners before they are reset.
     */
    public void resetScanners() {
        junkItems = new ArrayList<ItemGroup>();
        junkItems.clear();

        if (database != null) {
            cacheScanner.setDatabase(database);
            residueScanner.setDatabase(database);
        }

        apkScanner.reset();
        cacheScanner.reset();
        memoryScanner.reset();
        residueScanner.reset();

        apkScanner.setIScanResult(scanListener);
        cacheScanner.setIScanResult(scanListener);
        memoryScanner.setIScanResult(scanListener);
        residueScanner.setIScanResult(scanListener);

        apkFinished = false;
        residueFinished = false;
        scanFinished6 = false;
        cacheFinished = false;
        memoryFinished = false;
        allScanned = true;
    }

    /**
     * Matches groups to scanners by exact title. Null groups and unknown titles are ignored.
     */
    public void assignItemsToScanners() {
        if (junkItems == null) {
            return;
        }
        for (ItemGroup group : junkItems) {
            if (group == null) {
                continue;
            }
            if ("内存加速".equals(group.getTitle())) {
                memoryScanner.setItems(group.getItems());
                continue;
            }
            if ("卸载残留".equals(group.getTitle())) {
                residueScanner.setItems(group.getItems());
                continue;
            }
            if ("缓存垃圾".equals(group.getTitle())) {
                cacheScanner.setItems(group.getItems());
                continue;
            }
        }
    }

    public boolean isDeepScan() {
        return deepScan;
    }

    /**
     * Sums the selected sizes of the cache, residue and memory scanners, plus getExtraSize, which
     * is always 0. The APK scanner is not included.
     */
    public long getTotalJunkSize() {
        long result = 0;

        result += getCacheSize();

        result += getResidueSize();

        result += getMemorySize();

        result += getExtraSize();

        return result;
    }

    private long getExtraSize() {
        return 0;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public long getMemorySize() {
        return memoryScanner == null ? 0 : memoryScanner.computeSelectedSize();
    }

    /**
     * Adds the filter count of every scanner that is not null.
     */
    public long getFilterCount() {
        long count = 0;
        if (apkScanner != null) {
            count += apkScanner.getFilterCount();
        }
        if (cacheScanner != null) {
            count += cacheScanner.getFilterCount();
        }
        if (residueScanner != null) {
            count += residueScanner.getFilterCount();
        }
        if (memoryScanner != null) {
            count += memoryScanner.getFilterCount();
        }
        return count;
    }

    public long getTotalSelectedSize() {
        long result = 0;
        if (apkScanner != null) {
            result += apkScanner.getTotalSize();
        }
        if (cacheScanner != null) {
            result += cacheScanner.getTotalSize();
        }
        if (residueScanner != null) {
            result += residueScanner.getTotalSize();
        }
        if (memoryScanner != null) {
            result += memoryScanner.getTotalSize();
        }
        return result;
    }

    /**
     * Propagates the flag to all four scanners through setRunning. onScanFinished calls it with
     * false once results are built.
     */
    public void setDeepScan(boolean deepScan) {
        this.deepScan = deepScan;
        apkScanner.setRunning(deepScan);
        cacheScanner.setRunning(deepScan);
        residueScanner.setRunning(deepScan);
        memoryScanner.setRunning(deepScan);
    }

    /**
     * Instances are created lazily per flag. Only the first call's context is used, reduced to its
     * application context.
     */
    public static ScanHelper getInstance(Context context, boolean primary) {
        if (primary) {
            if (sPrimary == null) {
                sPrimary = new ScanHelper(context);
            }
            return sPrimary;
        } else {
            if (sSecondary == null) {
                sSecondary = new ScanHelper(context);
            }
            return sSecondary;
        }
    }

    /**
     * Only the submission is synchronized; the scan itself runs on a background thread at
     * background priority. With skipRun true, the task does nothing. Exceptions are printed and
     * logged, never rethrown.
     */
    public synchronized void startScan(final boolean skipRun) {
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                try {
                    if (!skipRun) {
                        runScan();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info(TAG, e.toString());
                }
            }
        });
    }

    public List<ItemGroup> getJunkItems() {
        return junkItems;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Replaces the result list that onScanFinished appends to and that assignItemsToScanners
     * reads.
     */
    public void setJunkItems(List<ItemGroup> items) {
        this.junkItems = items;
    }

    public void setScanListener(IScanResult result) {
        this.externalListener = result;
    }

    /**
     * Closes the cache scanner's, the residue scanner's and the shared database when they are
     * open. Any exception is swallowed, which also skips the closes after it.
     */
    public void closeDatabases() {
        // clean them all
        try {
            if (cacheScanner != null && cacheScanner.getDatabase() != null && cacheScanner.getDatabase().isOpen()) {
                cacheScanner.getDatabase().close();
            }
            if (residueScanner != null && residueScanner.getDatabase() != null && residueScanner.getDatabase().isOpen()) {
                residueScanner.getDatabase().close();
            }

            if (database != null && database.isOpen()) {
                database.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * When true, the next runScan bypasses the interval check and resets the scanners.
     */
    public void setForceRescan(boolean val) {
        this.forceRescan = val;
    }

}
