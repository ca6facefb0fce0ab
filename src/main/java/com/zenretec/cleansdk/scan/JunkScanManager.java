/*
 * Process-wide holder of one scan helper, used to report a junk size and to drive deep scans.
 * getJunkSize returns the helper's current filter count. When that count is zero, it returns a
 * random estimate and starts a deep scan, and the scan turns deep mode off when its listener
 * reports state 5. stopScan and flushCleanResult both end deep mode and close the databases.
 * flushCleanResult also publishes the junk items and total size, marks the next scan as a forced
 * rescan, and launches a background service.
 */
package com.zenretec.cleansdk.scan;

import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.JunkSizeRecorder;
import com.melrevik.libclean.ScanHelper;
import com.melrevik.libclean.permission.PermissionHelper;
import com.melrevik.libclean.scan.IScanResult;
import com.melrevik.libclean.tencent.scan.TencentScanResult;
import com.melrevik.libclean.utils.AppContextHolder;
import com.zenretec.cleansdk.BackgroundDoSomethingService;

import java.util.ArrayList;
import java.util.Random;

/**
 * Scan singleton
 */
public class JunkScanManager {

    private ScanHelper scanner;

    /**
     * The holder class is loaded only on first use of getInstance, and class loading makes the
     * single creation thread-safe.
     */
    private static class InstanceHolder {
        private static final JunkScanManager INSTANCE = new JunkScanManager();
    }

    public static JunkScanManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * kb is 10 plus a multiple of 11, so it ranges from 10 to 219. The result adds 30 to 7059
     * bytes to that. For example, n=0 and m=0 give 1024*10+30 = 10270, and the maximum is
     * 224256+7059 = 231315.
     */
    private int randomSizeBytes() {
        Random random = new Random();
        int kb = 10 + 11 * random.nextInt(20);
        return 1024 * kb + 71 * random.nextInt(100) + 30;
    }

    public long getJunkSize() {
        // Without the required permissions the reported junk size is 0
        if (!PermissionHelper.checkStoragePermissions(AppContextHolder.getContext())) {
            return 0;
        }
        // The constructor already creates the helper, so this only rebuilds it if it was cleared.
        if (scanner == null) {
            scanner = ScanHelper.getInstance(AppContextHolder.getContext(), false);
        }
        long cnt = scanner.getFilterCount();
        if (cnt == 0L) {
            // No result yet: report a random estimate and start a deep scan
            cnt = randomSizeBytes();
            scanner.setDeepScan(true);
            // The listener is replaced each time a zero count is seen.
            scanner.setScanListener(new IScanResult() {
                @Override
                public void scanning(String s) {

                }

                @Override
                public void scanState(int state) {
                    if (state == 5) {
                        scanner.setDeepScan(false);
                    }
                }
            });
            scanner.startScan(false);
        }

        return cnt;
    }

    public void stopScan() {
        if (scanner != null) {
            scanner.setDeepScan(false);
            scanner.closeDatabases();
        }
    }

    public void flushCleanResult() {
        if (scanner != null) {
            scanner.setDeepScan(false);
            scanner.closeDatabases();
            scanner.onScanFinished();
            // Results are published only when there are junk items, but the background service is
            // launched either way.
            if (scanner.getJunkItems() != null) {
                // The items are copied into a new list before they are handed to the data center.
                DataCenter.getInstanceFromContext(AppContextHolder.getContext()).setScanManager(new TencentScanResult(new ArrayList<>(scanner.getJunkItems()), scanner.getTotalJunkSize()));
                JunkSizeRecorder.saveJunkSize(AppContextHolder.getContext(), scanner.getTotalJunkSize());
                scanner.setForceRescan(true);
            }
            BackgroundDoSomethingService.launch(AppContextHolder.getContext(), "", "");
        }
    }

    private JunkScanManager() {
        scanner = ScanHelper.getInstance(AppContextHolder.getContext(), false);
    }
}
