/*
 * Deletes junk that an earlier scan found and the user selected, as a background IntentService.
 * onCreate takes the item groups and total size from the DataCenter's scan result. Each intent
 * carrying the clean action walks those groups and sends every item to a delete helper chosen by
 * its type. onDestroy empties that list and detaches the scan result from the DataCenter, so the
 * next clean needs a new scan.
 */
package com.zenretec.cleansdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.melrevik.libclean.LibCleanPrefs;
import com.melrevik.libclean.RunningAppsHelper;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.files.FileRemover;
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
    private static final String ACTION_CLEAN = "com.melrevik.ui.dumpclean.action.FOO";
    private static final String EXTRA_PARAM1 = "com.melrevik.ui.dumpclean.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.melrevik.ui.dumpclean.extra.PARAM2";
    /**
     * This is the scan result's own list, not a copy. It is loaded once per service instance, so
     * intents queued while the service is alive all see the same list.
     */
    private List<ItemGroup> cleanGroups;
    long totalSize;

    public BackgroundDoSomethingService() {
        super("DackgroundDoSomethingService");
    }

    /**
     * Returns quietly on a null context. Any exception from startService, such as a
     * background-start restriction, is printed and swallowed, so callers never get a failure back.
     */
    public static void launch(Context context, String str, String str2) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BackgroundDoSomethingService.class);
        intent.setAction(ACTION_CLEAN);
        intent.putExtra("com.melrevik.ui.dumpclean.extra.PARAM1", str);
        intent.putExtra("com.melrevik.ui.dumpclean.extra.PARAM2", str2);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when onCreate found no scan result. The idle state and the clear time are
     * recorded before any file is touched, so they are saved even if a deletion later throws.
     */
    private void cleanScannedItems() {
        List list = this.cleanGroups;
        if (list != null) {
            LibCleanPrefs.saveBoolean(this, "clean_result_cache", DataCenter.getInstanceFromContext(AppContextHolder.getContext()).isIdle());
            StorageUtils.markClearTime(this);
            // Only the outer group list is copied. Each group's items are iterated in place.
            for (ItemGroup itemGroup : new ArrayList<>(this.cleanGroups)) {
                if (itemGroup != null) {
                    // Resets SoftItem.nextId only when the group titled by the header_ram string
                    // holds exactly one item.
                    if (getString(R.string.header_ram).equals(itemGroup.getTitle()) && itemGroup.getCount() == 1) {
                        SoftItem.nextId = System.currentTimeMillis();
                    }
                    List<SelectableItem> items = itemGroup.getItems();
                    Iterator<SelectableItem> it = items.iterator();
                    while (it.hasNext()) {
                        SelectableItem next = it.next();
                        if (next instanceof SystemCacheItem) {
                            cleanCategory((SystemCacheItem) next);
                        } else if (!(next instanceof ListItem) || next.getFlag() != 1) {
                            if (!(next instanceof AppItem) || next.getFlag() != 1) {
                                if (!(next instanceof SoftItem)) {
                                    if (next instanceof UriItem) {
                                        cleanFileList((UriItem) next);
                                    }
                                } else {
                                    // The first SoftItem hands the whole item list of its group to
                                    // RunningAppsHelper. The break then skips the rest of that
                                    // group.
                                    RunningAppsHelper.checkRunningApps(this, items);
                                    break;
                                }
                            } else {
                                deleteSingleFile((AppItem) next);
                            }
                        } else {
                            deleteFiles((ListItem) next);
                        }
                    }
                }
            }
        }
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        // getScanManager may return null when no scan has run. The fields then stay null and zero.
        TencentScanResult scanManager = DataCenter.getInstanceFromContext(this).getScanManager();
        if (scanManager != null) {
            this.cleanGroups = scanManager.items;
            this.totalSize = scanManager.totalSize;
        }
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        List<ItemGroup> list = this.cleanGroups;
        if (list != null) {
            // Clearing here also empties the list held by the scan result, because the two share
            // the same reference.
            list.clear();
            this.cleanGroups = null;
        }
        DataCenter.getInstanceFromContext(this).setScanManager(null);
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        // Only the action is checked. Intents with a null or different action are ignored.
        if (intent != null && ACTION_CLEAN.equals(intent.getAction())) {
            cleanScannedItems();
        }
    }

    private void cleanFileList(UriItem uriItem) {
        if (uriItem != null) {
            List<String> path = uriItem.paths;
            // Skips items with null or empty paths, and items whose flag is 0.
            if (path != null && path.size() != 0 && uriItem.getFlag() != 0) {
                JunkFileUtils.deleteJunkDirs(uriItem.paths);
            }
        }
    }

    private void cleanCategory(SystemCacheItem systemCacheItem) {
        if (systemCacheItem != null) {
            List<SelectableItem> children = systemCacheItem.children;
            if (children != null && children.size() != 0) {
                // The entry with this literal path is not treated as a directory set. Its children
                // are ignored, and when it is flagged only probeDataPartition runs.
                if (!"com.android.system.cache".equals(systemCacheItem.path)) {
                    for (SelectableItem selectableItem : systemCacheItem.children) {
                        if (selectableItem instanceof FileListItem) {
                            FileListItem fileListItem = (FileListItem) selectableItem;
                            List<WareFileInfo> wareFiles = fileListItem.wareFiles;
                            // Only children whose flag is nonzero are processed, and a null file
                            // list is skipped.
                            if (wareFiles != null && fileListItem.getFlag() != 0) {
                                Iterator<WareFileInfo> it = wareFiles.iterator();
                                while (it.hasNext()) {
                                    WareFileInfo next = it.next();
                                    try {
                                        FileTreeUtils.deleteFileAt(next.path);
                                    } catch (Exception unused) {
                                    }
                                    // Every entry is removed after its delete attempt, even when
                                    // deleteFileAt threw. A processed list therefore always ends
                                    // up empty, and a retry will not see the failed files.
                                    it.remove();
                                }
                            }
                        } else if (selectableItem instanceof PathItem) {
                            ArrayList<String> paths = ((PathItem) selectableItem).paths;
                            // For flagged path items, each non-empty path has its contents deleted
                            // through deleteContents.
                            if (selectableItem.getFlag() != 0 && paths != null) {
                                for (String str : paths) {
                                    if (!TextUtils.isEmpty(str)) {
                                        FileTreeUtils.deleteContents(new File(str));
                                    }
                                }
                            }
                        }
                    }
                } else if (systemCacheItem.getFlag() != 0) {
                    probeDataPartition();
                }
            }
        }
    }

    private void probeDataPartition() {
        StatFs statFs;
        getPackageManager();
        File dataDirectory = Environment.getDataDirectory();
        if (dataDirectory != null && dataDirectory.exists()) {
            statFs = new StatFs(dataDirectory.getAbsolutePath());
            statFs.getBlockCountLong();
            statFs.getBlockSizeLong();
        }
    }

    private void deleteFiles(ListItem listItem) {
        if (listItem != null) {
            List<String> tags = listItem.tags;
            // Each tag is treated as a file path and deleted recursively. Null or empty tag lists
            // and flag 0 are skipped.
            if (tags != null && tags.size() != 0 && listItem.getFlag() != 0) {
                for (String str : listItem.tags) {
                    FileTreeUtils.deleteRecursively(new File(str));
                }
            }
        }
    }

    private void deleteSingleFile(AppItem appItem) {
        if (appItem != null) {
            ItemDetail detail = appItem.detail;
            // The detail's appName string is used as a file path and removed recursively through
            // FileRemover. This happens only when the item is flagged and the detail is present.
            if (detail != null && detail.appName != null && appItem.getFlag() != 0) {
                FileRemover.deleteRecursively(new File(appItem.detail.appName));
            }
        }
    }
}
