/*
 * Deletes the junk an earlier scan found, on an IntentService worker thread. onCreate takes the
 * scan result's group list and total size from the DataCenter singleton. startCleanService sends
 * the FOO action, and onHandleIntent then walks each group and passes every item to a delete
 * helper chosen by its type; most helpers skip items whose flag is 0. onDestroy empties the list
 * and clears the DataCenter scan result, so another clean needs a fresh scan.
 */
package com.melrevik.libclean;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.mode.AppItem;
import com.melrevik.libclean.mode.FileListItem;
import com.melrevik.libclean.mode.ItemDetail;
import com.melrevik.libclean.mode.ItemGroup;
import com.melrevik.libclean.mode.ListItem;
import com.melrevik.libclean.mode.PathItem;
import com.melrevik.libclean.mode.SelectableItem;
import com.melrevik.libclean.mode.SoftItem;
import com.melrevik.libclean.mode.SystemCacheItem;
import com.melrevik.libclean.mode.UriItem;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.tencent.scan.TencentScanResult;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.FileTreeUtils;
import com.melrevik.libclean.utils.JunkFileUtils;
import com.melrevik.libclean.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackgroundDoSomethingService extends IntentService {
    /**
     * onHandleIntent acts only on this action; intents with any other action do nothing.
     */
    private static final String ACTION_DUMP_CLEAN = "com.melrevik.ui.dumpclean.action.FOO";
    private static final String EXTRA_PARAM1 = "com.melrevik.ui.dumpclean.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.melrevik.ui.dumpclean.extra.PARAM2";

    /**
     * Same list object as the scan result's items, not a copy, so clearing it in onDestroy also
     * empties the scan result's list.
     */
    private List<ItemGroup> categories;
    /**
     * Byte total copied from the scan result in onCreate.
     */
    long totalSize;

    public BackgroundDoSomethingService() {
        super("DackgroundDoSomethingService");
    }

    /**
     * A null context is ignored, and any exception from startService is caught and printed, so
     * callers never see a failure to start.
     */
    public static void startCleanService(Context context, String param1, String param2) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BackgroundDoSomethingService.class);
        intent.setAction(ACTION_DUMP_CLEAN);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before deleting anything, it saves DataCenter's idle state under "clean_result_cache" and
     * records the clear time. It walks a snapshot copy of the shared list, so later changes to
     * that list do not affect this pass.
     */
    private void cleanCategories() {
        if (categories != null) {
            LibCleanPrefs.saveBoolean(this, "clean_result_cache", DataCenter.getInstanceFromContext(AppContextHolder.getContext()).isIdle());
            StorageUtils.markClearTime(this);
            List<ItemGroup> curCategories = new ArrayList<>(categories);
            for (ItemGroup g : curCategories) {
                if (g == null) {
                    continue;
                }
                // When the RAM group holds exactly one item, SoftItem.nextId is reset to the
                // current time in milliseconds.
                if (getString(R.string.header_ram).equals(g.getTitle()) && g.getCount() == 1) {
                    SoftItem.nextId = System.currentTimeMillis();
                }
                List<SelectableItem> items = g.getItems();
                // ListItem and AppItem are dispatched only when their flag is 1, while the
                // SystemCacheItem and UriItem helpers check flags themselves. The first SoftItem
                // hands the whole item list to ProcessFilter.checkRunningApps, and the break ends
                // this group, so later items in it are not dispatched one by one.
                for (SelectableItem i : items) {
                    if (i instanceof SystemCacheItem) {
                        cleanCacheGroup((SystemCacheItem) i);
                    } else if (i instanceof ListItem && i.getFlag() == 1) {
                        cleanPathList((ListItem) i);
                    } else if (i instanceof AppItem && i.getFlag() == 1) {
                        cleanSingleFile((AppItem) i);
                    } else if (i instanceof SoftItem) {
                        ProcessFilter.checkRunningApps(this, items);
                        break;
                    } else if (i instanceof UriItem) {
                        cleanStringListItem((UriItem) i);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TencentScanResult scanManager = DataCenter.getInstanceFromContext(this).getScanManager();
        if (scanManager != null) {
            categories = scanManager.items;
            totalSize = scanManager.totalSize;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (categories != null) {
            categories.clear();
            categories = null;
        }
        DataCenter.getInstanceFromContext(this).setScanManager(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DUMP_CLEAN.equals(action)) {
                cleanCategories();
            }
        }
    }

    /**
     * Nothing happens for a null item, null or empty paths, or flag 0. Otherwise the whole path
     * list goes to JunkFileUtils.deleteJunkDirs.
     */
    private void cleanStringListItem(UriItem item) {
        if (item != null) {
            List<String> paths = item.paths;
            if (paths != null && paths.size() != 0) {
                if (item.getFlag() == 0) {
                    return;
                }
                JunkFileUtils.deleteJunkDirs(item.paths);
            }
        }
    }

    /**
     * Returns early when children are null or empty. The "com.android.system.cache" entry, when
     * its flag is nonzero, only calls readDataStats. Any other entry is handled child by child,
     * using each child's own flag.
     */
    private void cleanCacheGroup(SystemCacheItem item) {
        if (item != null) {
            List<SelectableItem> children = item.children;
            if (children != null && children.size() != 0) {
                if ("com.android.system.cache".equals(item.path)) {
                    if (item.getFlag() == 0) {
                        return;
                    }
                    readDataStats();
                } else {
                    FileListItem fli;
                    PathItem pi;
                    for (SelectableItem child : item.children) {
                        if (child instanceof FileListItem) {
                            fli = (FileListItem) child;
                            // For a FileListItem with a nonzero flag, each ware file is deleted by
                            // path and then removed from the list even if the delete threw, so the
                            // list ends up empty.
                            List<WareFileInfo> listWareFileInfos = fli.wareFiles;
                            if (listWareFileInfos != null) {
                                if (fli.getFlag() == 0) {
                                    continue;
                                }
                                for (Iterator<WareFileInfo> iterator = listWareFileInfos.iterator(); iterator.hasNext(); ) {
                                    WareFileInfo wareFileInfo = iterator.next();
                                    try {
                                        FileTreeUtils.deleteFileAt(wareFileInfo.path);
                                    } catch (Exception ex) {
                                    }
                                    iterator.remove();
                                }
                            }
                        } else if (child instanceof PathItem) {
                            // For a PathItem with a nonzero flag, deleteContents is called on each
                            // non-empty path string; empty or null strings are skipped.
                            pi = (PathItem) child;
                            ArrayList<String> paths = pi.paths;
                            if (child.getFlag() != 0 && paths != null) {
                                for (String path : paths) {
                                    if (!TextUtils.isEmpty(path)) {
                                        FileTreeUtils.deleteContents(new File(path));
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Total /data size is block count times block size. For example, 1,000,000 blocks of 4096
     * bytes gives 4,096,000,000 bytes. If the data directory is null or missing, it stays 0.
     */
    private void readDataStats() {
        PackageManager packageManager = this.getPackageManager();
        File dataFile = Environment.getDataDirectory();
        long totalDataBytes = 0;
        if (dataFile != null && dataFile.exists()) {
            StatFs stats = new StatFs(dataFile.getAbsolutePath());
            totalDataBytes = (stats.getBlockCountLong() * stats.getBlockSizeLong());
        }
    }

    /**
     * Each path in tags is deleted recursively, in list order. A null item, null or empty tags, or
     * flag 0 skips all of them.
     */
    private void cleanPathList(ListItem item) {
        if (item != null) {
            List<String> paths = item.tags;
            if (paths != null && paths.size() != 0) {
                if (item.getFlag() == 0) {
                    return;
                }
                for (String path : item.tags) {
                    FileTreeUtils.deleteRecursively(new File(path));
                }
            }
        }
    }

    /**
     * Deletes only the single file at detail.path, and only when the flag is nonzero and the path
     * is non-null.
     */
    private void cleanSingleFile(AppItem item) {
        if (item != null) {
            ItemDetail detail = item.detail;
            if (detail != null && detail.path != null) {
                if (item.getFlag() == 0) {
                    return;
                }
                FileTreeUtils.deleteFile(new File(item.detail.path));
            }
        }
    }
}
