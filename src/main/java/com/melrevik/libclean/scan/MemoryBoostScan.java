/*
 * Estimates memory used by running user apps: for each process reported by ActivityManager it
 * reads private dirty memory, converts it to bytes and adds it to the app's item, keyed by uid.
 * Items are built from the user-app map in DataCenter and start out selected, and later processes
 * with the same uid add to that same item. With startup true only totalSize grows and no items are
 * kept; otherwise items and selectedSize are filled as well. doScan swallows any error and always
 * reports state 3, and buildResult sorts the items by their software info flag and wraps them in
 * one group.
 */
package com.melrevik.libclean.scan;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.mode.ItemGroup;
import com.melrevik.libclean.mode.SelectableItem;
import com.melrevik.libclean.mode.SoftItem;
import com.melrevik.libclean.mode.SoftwareInfo;
import com.melrevik.libclean.utils.AppContextHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MemoryBoostScan extends BaseScan {

    public static final String memoryLabel = "内存加速";

    private void scanMemory(boolean startup){

        long now = System.currentTimeMillis();
        // SoftItem.nextId is compared with the current time in milliseconds. Within 180000 ms (3
        // minutes) the scan only waits 2 s, reports state 3 and returns with no items.
        if(now - SoftItem.nextId < 180000){
            try {
                Thread.sleep(2000);
                reportProgress(3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }

        // Returning here or below leaves no items, and doScan still reports state 3 afterwards.
        ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfoList = getRunningProcesses(activityManager);
        if (processInfoList == null) {
            return;
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            // The name is reported before the running check, so the process that is current when a
            // stop arrives is still shown.
            reportProgress(info.processName);

            if (!running) {
                break;
            }

            int[] pids = new int[1];
            pids[0] = info.pid;
            int uid = info.uid;

            // Asking for one pid returns one entry, which is read at index 0.
            Debug.MemoryInfo[] meminfos = activityManager.getProcessMemoryInfo(pids);

            //获取private memory
            int memorySize = meminfos[0].getTotalPrivateDirty();
            // Private dirty memory is given in kilobytes, so multiplying by 1024 gives bytes, e.g.
            // 2048 kB becomes 2,097,152.
            int MemSize = memorySize * 1024;
            // Reusing the item already made for this uid merges several processes of one app into
            // one entry.
            SoftItem softItem = findItemByUid(uid);
            if (null == softItem){
                softItem = createItemForUid(uid);
                if (null != softItem) {
                    // A new item is kept only when its size is positive; a process with 0 bytes
                    // adds neither an item nor a size.
                    if (MemSize > 0) {
                        totalSize += MemSize;
                        // In startup mode only the total is wanted, so the item is dropped before
                        // it is added to the list.
                        if (startup) {
                            continue;
                        }
                        SoftItem processItem = softItem;
                        processItem.size = MemSize;
                        scanItems.add(processItem);
                        selectedSize += MemSize;
                    }
                }
            } else {
                // An existing item's size grows by this process's bytes; selectedSize grows too
                // because new items are made selected.
                totalSize += MemSize;
                if (startup) {
                    continue;
                }
                selectedSize += MemSize;
                softItem.size +=MemSize;
            }
        }
    }

    private List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(ActivityManager activityManager){
        List<ActivityManager.RunningAppProcessInfo> processInfoList = null;
        if(activityManager==null){
            return processInfoList;
        }
        processInfoList = activityManager.getRunningAppProcesses();

        return processInfoList;
    }



    @Override
    public ItemGroup buildResult() {
        if (scanItems != null && scanItems.size() > 0) {
            ItemGroup memory = new ItemGroup();
            memory.setTitle(memoryLabel);
            memory.setTotalSize(totalSize);
            memory.setItems(scanItems);
            memory.setCount(1);
            // The group is given the list before sorting, so items are ordered only after setItems
            // has been called.
            Collections.sort(scanItems, new Comparator<SelectableItem>() {
                @Override
                public int compare(SelectableItem lhs, SelectableItem rhs) {
                    if (lhs instanceof SoftItem && rhs instanceof SoftItem) {
                        SoftItem lhsInfo = (SoftItem) lhs;
                        SoftItem rhsInfo = (SoftItem) rhs;
                        // Sorts by descending flag, e.g. flags 0, 2, 1 become 2, 1, 0; pairs that
                        // are not both SoftItem compare equal.
                        return lhsInfo.getSoftwareInfo().flag > rhsInfo.getSoftwareInfo().flag ? -1
                                : lhsInfo.getSoftwareInfo().flag == rhsInfo.getSoftwareInfo().flag ? 0
                                : 1;
                    }
                    return 0;
                }
            });
            return memory;
        }
        return null;
    }

    @Override
    protected void loadRules() {

    }

    @Override
    public long computeSelectedSize() {
        long selectedSize = 0;
        if (scanItems != null && scanItems.size() > 0) {
            for (SelectableItem item : scanItems) {
                if (item != null) {
                    if (item.getFlag() == 1) {
                        selectedSize += item.size;
                    }
                }
            }
        }
        return selectedSize;
    }

    @Override
    protected void doScan(boolean startup) {
        try {
            scanMemory(startup);
        } catch (Throwable t) {

        }
        reportProgress(3);
    }

    /**
     * Takes the first user app whose type field equals the uid and marks it with flag 1; with no
     * match it returns null and the process is skipped.
     */
    private SoftItem createItemForUid(int uid){
        Map<String, SoftwareInfo> softwares = DataCenter.getInstance().getUserApps();
        for (SoftwareInfo soft : softwares.values()) {
            if (soft.type == uid) {
                SoftItem softItem = new SoftItem(soft);
                softItem.flag = 1;
                softItem.name = soft.appName;
                return softItem;
            }
        }

        return null;
    }

    /**
     * Linear search over the current items; only SoftItem entries are compared.
     */
    private SoftItem findItemByUid(int uid){
        if (null == scanItems) {
            return null;
        }
        for(SelectableItem item : scanItems){
            if (item instanceof SoftItem) {
                SoftItem softName = (SoftItem)item;
                if (softName.getSoftwareInfo().type == uid) {
                    return softName;
                }
            }
        }
        return null;
    }
}
