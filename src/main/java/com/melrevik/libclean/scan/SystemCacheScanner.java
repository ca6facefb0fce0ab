/*
 * Scans app cache junk for the installed user apps and for the packages listed in an encrypted
 * rule database, then gathers the findings into one item group. doScan runs scanAppEntries and
 * then scanEncryptedPackages. For each rule row, the decrypted relative path is resolved against
 * the primary or secondary storage root and sized with hasFilter. addCacheItem then merges the
 * entries into PathItem children per app, by description, and QQ and WeChat junk are added as
 * FileListItem children. Both passes write the inherited totalSize, selectedSize and scanItems,
 * read the running flag, and do nothing without the database that loadRules opens. buildResult
 * later puts the system junk scanner's items in front as one extra group and recomputes each
 * group's selection flag.
 */
package com.melrevik.libclean.scan;

import android.database.Cursor;
import android.text.TextUtils;

import com.melrevik.libclean.FilterDao;
import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.db.CacheDatabaseHelper;
import com.melrevik.libclean.mode.ItemGroup;
import com.melrevik.libclean.mode.FileListItem;
import com.melrevik.libclean.mode.PathItem;
import com.melrevik.libclean.mode.SelectableItem;
import com.melrevik.libclean.mode.SoftwareInfo;
import com.melrevik.libclean.mode.SystemCacheItem;
import com.melrevik.libclean.tencent.model.TencentJunkFileDefault;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CryptoUtils;
import com.melrevik.libclean.wechat.junk.WeChatJunkManager;
import com.melrevik.libclean.tencent.qq.QqJunkScanner;
import com.melrevik.libclean.tencent.wechat.other.WeChatDataPaths;
import com.melrevik.libclean.common.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SystemCacheScanner extends BaseScan {

    /**
     * Package whose entries get extra temp and cache junk from WeChatJunkManager, and whose rule
     * paths may contain WECHAT_ID_PLACEHOLDER.
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * Package whose entries also get QqJunkScanner's cache junk before the rule rows are read.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Marker inside a rule path that scanWechatDirs replaces with each name in
     * WeChatDataPaths.userDirs, giving one candidate path per user directory.
     */
    private static final String WECHAT_ID_PLACEHOLDER = "********************************";
    /**
     * Joins each file rule to its package row and keeps only rows whose stored package name equals
     * the single parameter and whose proposal is 1. scanAppEntries reads the path, description,
     * tip and proposal columns, plus the package tip as the group label.
     */
    private static final String ENCRYPTED_FILE_QUERY =
            "select a.encrypted_file_path,a.encrypted_file_desp,a.encrypted_file_tip,a.proposal,b.encrypted_pck_name,b.encrypted_app_name,b.encrypted_tip from file_table as a join package_table as b on a.pck_name_id = b._id where b.encrypted_pck_name = ? and a.proposal = 1";
    /**
     * Title given to the ItemGroup built by buildResult.
     */
    public static final String CACHE_JUNK_LABEL = "\u7f13\u5b58\u5783\u573e";

    /**
     * Any throwable from either pass is swallowed, so progress 2 is still reported. Because both
     * passes share one try, a throw in scanAppEntries also skips scanEncryptedPackages.
     */
    private void scanAll(boolean isCheck) {
        try {
            scanAppEntries(isCheck);
            scanEncryptedPackages(isCheck);
        } catch (Throwable ignored) {
        }
        reportProgress(2);
    }

    /**
     * Second pass over package_table rows of type 1. It builds one group per package whose file
     * rules resolve to non-empty data, and the row's _id links the package to its file_table
     * entries.
     */
    private void scanEncryptedPackages(boolean justCheck) {
        if (database == null || !database.isOpen()) {
            return;
        }
        Cursor cursor = null;
        Cursor entryCursor = null;
        cursor = database.rawQuery("select * from package_table where type=1", null);
        try {
            // Groups paths by description within one package. It is cleared for each package, so
            // equal descriptions in different packages stay separate.
            HashMap<String, PathItem> map = new HashMap<String, PathItem>();
            while (cursor != null && cursor.moveToNext() && running) {
                SystemCacheItem system;
                ArrayList<SelectableItem> children;
                String appName;
                String pckName;
                String label;
                appName = CacheDatabaseHelper.decryptValue(cursor.getString(cursor.getColumnIndex("encrypted_app_name")));
                // An empty decrypted app name ends the whole loop, not just this row, so no later
                // package is scanned.
                if (TextUtils.isEmpty(appName)) {
                    break;
                }
                pckName = CacheDatabaseHelper.decryptValue(cursor.getString(cursor.getColumnIndex("encrypted_pck_name")));
                label = CacheDatabaseHelper.decryptValue(cursor.getString(cursor.getColumnIndex("encrypted_tip")));
                if (deleteFilter(pckName)) {
                    continue;
                }
                reportProgress(appName);

                int objId = cursor.getInt(cursor.getColumnIndex("_id"));
                long appTotal = 0l;
                // The database can be closed between packages, so it is reopened before the
                // per-package query.
                if (database == null || !database.isOpen()) {
                    database = new CacheDatabaseHelper().openDatabase();
                }
                entryCursor = database.rawQuery("select * from file_table where pck_name_id= ?",
                        new String[]{"" + objId});

                children = new ArrayList<SelectableItem>();

                map.clear();
                // 单个应用出错时跳过该应用，继续扫描下一个
                try {
                    while (entryCursor != null && entryCursor.moveToNext()) {
                        // Returning here still runs both finally blocks, which close the entry
                        // cursor and then the package cursor.
                        if (!running) return;

                        long size = 0;
                        String path = CacheDatabaseHelper.decryptValue(
                                entryCursor.getString(entryCursor.getColumnIndex("encrypted_file_path")));
                        // The primary root is tried first, so a path present under both roots is
                        // counted once, from externalRoot.
                        if (hasNonEmptyFile(externalRoot, path)) {
                            path = externalRoot + path;
                        } else if (hasNonEmptyFile(secondaryRoot, path)) {
                            path = secondaryRoot + path;
                        } else {
                            continue;
                        }

                        String name = CacheDatabaseHelper.decryptValue(
                                entryCursor.getString(entryCursor.getColumnIndex("encrypted_file_desp")));
                        String tip = CacheDatabaseHelper.decryptValue(
                                entryCursor.getString(entryCursor.getColumnIndex("encrypted_file_tip")));
                        int flag = entryCursor.getInt(entryCursor.getColumnIndex("proposal"));
                        // The size comes from hasFilter, and only a positive size creates a child.
                        size = hasFilter(path);
                        appTotal += size;
                        if (!justCheck && size > 0) {
                            // The file tip is passed as addCacheItem's third argument.
                            addCacheItem(name, size, tip, flag, path, children, map, pckName, appName);
                        }
                    }
                    // An app counts only if it produced children, or in check-only mode, where no
                    // children are added, if any bytes were found.
                    if (children.size() > 0 || (justCheck && appTotal > 0)) {
                        totalSize += appTotal;

                        if (!justCheck) {
                            system = new SystemCacheItem();
                            system.name = appName;
                            system.size = appTotal;
                            // Unlike scanAppEntries, this group is always marked selected and its
                            // whole total is added to selectedSize, whatever the children's flags
                            // are.
                            system.flag = 1;
                            system.path = pckName;
                            system.label = label;
                            system.children = children;
                            scanItems.add(system);
                            selectedSize += appTotal;
                        }
                    }
                } catch (Throwable ignored) {
                } finally {
                    if (entryCursor != null) {
                        try {
                            entryCursor.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
            return;
        } catch (Throwable t) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * First pass over the user apps from DataCenter. For each app it adds QQ or WeChat junk when
     * the package matches, then reads that app's proposal-1 file rules, and builds one
     * SystemCacheItem per app whose total is positive.
     */
    private void scanAppEntries(boolean justCheck) {
        Cursor cursor;
        if (database == null) {
            return;
        }
        Collection<SoftwareInfo> users = DataCenter.getInstance().getUserApps().values();
        HashMap<String, PathItem> hashMap = new HashMap<String, PathItem>();
        for (SoftwareInfo entry : users) {
            if (!running) return;
            if (deleteFilter(entry.packageName)) {
                continue;
            }
            reportProgress(entry.packageName);
            long appTotal = 0;
            List<SelectableItem> c = new ArrayList<SelectableItem>();
            hashMap.clear();
            // The key is fetched for every app, and a null key ends the whole pass rather than
            // only this app.
            byte[] solidKey = SecurityAppInfo.getSolidKey(AppContextHolder.getContext());
            if (solidKey == null) {
                return;
            }
            String solidKeyStr = new String(solidKey);
            // The trimmed result of CryptoUtils.decrypt is the query parameter; an empty result is
            // replaced with the empty string.
            String pcNameFinal = CryptoUtils.decrypt(entry.packageName, solidKeyStr);
            if (TextUtils.isEmpty(pcNameFinal)) {
                pcNameFinal = "";
            } else {
                pcNameFinal = pcNameFinal.trim();
            }
            cursor = null;
            String label = "";
            // A closed database is reopened before each app's query.
            if (!database.isOpen()) {
                database = null;
                database = new CacheDatabaseHelper().openDatabase();
            }
            cursor = database.rawQuery(ENCRYPTED_FILE_QUERY,
                    new String[]{pcNameFinal});
            // The QQ and WeChat sizes are added before the rule rows are read, so their children
            // come first in the group. They count toward appTotal even when no rule row matches.
            if (QQ_PACKAGE.equals(entry.packageName)) {
                appTotal += scanQqCache(c, justCheck, entry.appName, entry.packageName);
            }
            if (WECHAT_PACKAGE.equals(entry.packageName)) {
                appTotal += scanWechatCache(c, justCheck, entry.appName, entry.packageName);
            }
            // 出错时放弃当前应用的结果，继续下一个应用
            try {
                while (cursor != null && cursor.moveToNext()) {
                    // On this return the cursor is closed here and again in the finally block.
                    if (!running) {
                        cursor.close();
                        return;
                    }
                    String path = CacheDatabaseHelper.decryptValue(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                    String checkPath = StorageUtils.getExternalStoragePath() + path;
                    // The filter is checked against the path joined to
                    // StorageUtils.getExternalStoragePath(), not against the externalRoot used to
                    // resolve the path below.
                    if (deleteFilter(checkPath)) {
                        continue;
                    }
                    String name = CacheDatabaseHelper.decryptValue(cursor.getString(cursor.getColumnIndex("encrypted_file_desp")));
                    String tip = CacheDatabaseHelper.decryptValue(cursor.getString(cursor.getColumnIndex("encrypted_file_tip")));
                    int flag = cursor.getInt(cursor.getColumnIndex("proposal"));
                    // Each row overwrites label, so the group takes the package tip from the last
                    // row read.
                    label = CacheDatabaseHelper.decryptValue(cursor.getString(cursor.getColumnIndex("encrypted_tip")));
                    // Placeholder paths fan out over every known WeChat user directory. When there
                    // are no user directories, they fall through to the literal lookup below and
                    // are resolved as written.
                    if (WECHAT_PACKAGE.equals(entry.packageName)
                            && path.contains(WECHAT_ID_PLACEHOLDER)
                            && WeChatDataPaths.userDirs != null
                            && WeChatDataPaths.userDirs.size() > 0) {
                        appTotal += scanWechatDirs(path, name, tip, flag, justCheck, entry.appName, entry.packageName,
                                c, hashMap);
                    } else {
                        long sz = 0;
                        String itemPath;
                        if (hasNonEmptyFile(externalRoot, path)) {
                            itemPath = externalRoot + path;
                        } else if (!TextUtils.isEmpty(secondaryRoot) && hasNonEmptyFile(secondaryRoot, path)) {
                            itemPath = secondaryRoot + path;
                        } else {
                            continue;
                        }
                        sz = hasFilter(itemPath);
                        if (sz == 0) {
                            continue;
                        }
                        appTotal += sz;
                        if (!justCheck) {
                            addCacheItem(name, sz, tip, flag, itemPath, c, hashMap,
                                    entry.packageName, entry.appName);
                        }
                    }
                }
                // Continue still runs the finally block, which closes this app's cursor. An app
                // whose size comes only from QQ or WeChat junk still gets a group with those
                // children.
                if (appTotal <= 0) {
                    continue;
                }
                totalSize += appTotal;
                if (!justCheck) {
                    SystemCacheItem system = new SystemCacheItem();
                    system.children = c;
                    system.flag = 1;
                    // One unselected child makes the whole group unselected and keeps its total
                    // out of selectedSize. For example, children flagged 1 and 0 give the group
                    // flag 0 and add nothing.
                    for (SelectableItem child : c) {
                        if (child.getFlag() == 0) {
                            system.flag = 0;
                            break;
                        }
                    }
                    if (system.flag == 1) {
                        selectedSize += appTotal;
                    }
                    system.size = appTotal;
                    system.label = label;
                    system.path = entry.packageName;
                    system.name = entry.appName;
                    scanItems.add(system);
                }
            } catch (Throwable ignored) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    /**
     * 微信垃圾扫描<br/>
     *
     * @param c          列表
     * @param justCheck  是否只扫描
     * @param appName    应用名
     * @param packageName 包名
     * @return 扫描到的大小
     */
    private long scanWechatCache(List<SelectableItem> c, boolean justCheck, String appName, String packageName) {
        // Temp-file junk and cache-file junk are collected separately and summed, and each
        // non-empty one becomes its own child.
        long totalSize = 0;
        //微信临时文件垃圾
        TencentJunkFileDefault junk = WeChatJunkManager.getInstance().createTempFileJunk();
        totalSize += collectJunkFile(junk, justCheck, c, appName, packageName);
        junk = WeChatJunkManager.getInstance().createCacheFileJunk();
        totalSize += collectJunkFile(junk, justCheck, c, appName, packageName);
        return totalSize;
    }

    /**
     * QQ垃圾扫描<br/>
     *
     * @param c          列表
     * @param justCheck  是否只扫描
     * @param appName    应用名
     * @param packageName 包名
     * @return 扫描到的大小
     */
    private long scanQqCache(List<SelectableItem> c, boolean justCheck, String appName, String packageName) {
        // For QQ only the cache junk is collected.
        long totalSize = 0;
        //QQ缓存
        TencentJunkFileDefault junk = QqJunkScanner.getInstance().createCacheJunk();
        totalSize += collectJunkFile(junk, justCheck, c, appName, packageName);
        return totalSize;
    }

    /**
     * Counts a junk source only when it has a non-zero old size and at least one file path. The
     * size is returned in both modes, but the selected FileListItem is added only when items are
     * being built.
     */
    private long collectJunkFile(TencentJunkFileDefault junk, boolean justCheck, List<SelectableItem> c, String appName, String packageName) {
        if (junk != null
                && junk.getScanOldSize() != 0L
                && junk.getFilePaths() != null
                && junk.getFilePaths().size() != 0) {
            if (!justCheck) {
                FileListItem fileListItem = new FileListItem();
                fileListItem.flag = 1;
                fileListItem.size = junk.getScanOldSize();
                fileListItem.name = junk.getFileName();
                fileListItem.summary = appName;
                fileListItem.description = packageName;
                fileListItem.wareFiles = junk.getFilePaths();
                c.add(fileListItem);
            }
            return junk.getScanOldSize();
        }

        return 0;
    }

    /**
     * Expands the placeholder path once per WeChat user directory and sums the sizes. Every
     * expansion shares one description, so addCacheItem merges them into a single child: user
     * directories of 10 and 20 bytes give one PathItem of 30 bytes with two paths.
     */
    private long scanWechatDirs(String path, String name, String tip, int flag, boolean justCheck, String appName, String packageName, List<SelectableItem> c, HashMap<String, PathItem> hMap) {
        long scanSize = 0;
        if (WeChatDataPaths.userDirs == null) {
            return scanSize;
        }
        if (c == null) {
            return scanSize;
        }
        if (hMap == null) {
            return scanSize;
        }
        for (int i = 0; i < WeChatDataPaths.userDirs.size(); i++) {
            String userPath = path.replace(WECHAT_ID_PLACEHOLDER, WeChatDataPaths.userDirs.get(i));
            // Unlike the literal lookup, root and path are joined with File.separator here, and
            // there is no existence check and no secondary root.
            long tmp = hasFilter(externalRoot + File.separator + userPath);
            scanSize += tmp;
            if (!justCheck && tmp > 0) {
                addCacheItem(name, tmp, tip, flag, externalRoot + File.separator + userPath,c, hMap, packageName, appName);
            }
        }
        return scanSize;
    }

    /**
     * Merges entries by description within the current group. The first use of a description
     * creates a PathItem and appends it to hList, and later uses add their size and path to it. An
     * empty describe or groupPackage, or a null list or map, drops the entry even though the
     * caller has already counted its size.
     */
    private void addCacheItem(String describe, long value, String packageName, int proposal, String path, List<SelectableItem> hList, HashMap<String, PathItem> hMap, String groupPackage, String groupName) {
        if (TextUtils.isEmpty(describe) || hMap == null || hList == null || TextUtils.isEmpty(groupPackage)) {
            return;
        }
        PathItem pathItem;
        if (hMap.containsKey(describe) && hMap.get(describe) != null) {
            pathItem = hMap.get(describe);
            // Each merge overwrites the flag, so the last proposal seen decides whether the item
            // is selected.
            pathItem.flag = (proposal == 1) ? 1 : 0;
            pathItem.size += value;
        } else {
            pathItem = new PathItem();
            pathItem.kind = 1;
            // Callers pass the file tip as this argument, while the group name and package go to
            // extra and description.
            pathItem.packageName = packageName;
            pathItem.flag = (proposal == 1) ? 1 : 0;
            pathItem.size = value;
            pathItem.name = describe;
            pathItem.extra = groupName;
            pathItem.description = groupPackage;
            pathItem.paths = new ArrayList<String>();
            hList.add(pathItem);
            hMap.put(describe, pathItem);
        }
        pathItem.paths.add(path);
    }

    /**
     * 传入的SystemCacheItem必须为系统缓存中的子item
     *
     * @param item SystemCacheItem
     */
    private void updateGroupStatus(SystemCacheItem item) {
        if (item == null) {
            return;
        }
        List<SelectableItem> scanItems = item.children;

        // A group without children keeps whatever flag it already has.
        if (scanItems == null || scanItems.size() <= 0) {
            return;
        }
        //如果列表中第一个是选中状态
        if (1 == scanItems.get(0).getFlag()) {
            //如果列表中至少有一个是非选中状态
            for (SelectableItem itemInGroup : scanItems) {
                if (itemInGroup.getFlag() == 0) {
                    item.setFlag(2);
                    return;
                }
            }
            item.setFlag(1);
        } else {
            //如果列表中有至少一个为选中状态
            for (SelectableItem itemInGroup : scanItems) {
                if (1 == itemInGroup.getFlag()) {
                    item.setFlag(2);
                    return;
                }
            }

            item.setFlag(0);
        }

    }

    /**
     * Applies updateGroupStatus to each SystemCacheItem in a snapshot of scanItems, and leaves
     * items of other types as they are.
     */
    private void refreshStatuses() {
        if (scanItems == null) {
            return;
        }
        ArrayList<SelectableItem> copied = new ArrayList<SelectableItem>(scanItems);
        if (copied.size() <= 0) {
            return;
        }
        for (SelectableItem item : copied) {
            if (item instanceof SystemCacheItem) {
                updateGroupStatus((SystemCacheItem) item);
            }
        }
    }

    @Override
    protected void loadRules() {
        // The rules are reloaded on every call. The database is reused while it is open, and opened
        // again when it is missing or was closed at the end of an earlier scan.
        ruleList = new FilterDao(AppContextHolder.getContext()).queryAllWithTitles();
        if (database == null || !database.isOpen()) {
            database = new CacheDatabaseHelper().openDatabase();
        }
    }

    /**
     * Recounts the selected bytes from the current flags instead of using selectedSize.
     */
    @Override
    public long computeSelectedSize() {
        long selected = 0;
        if (scanItems == null || scanItems.size() <= 0) {
            return selected;
        }
        for (SelectableItem item : scanItems) {
            if (!(item instanceof SystemCacheItem)) {
                continue;
            }
            SystemCacheItem group = (SystemCacheItem) item;
            // The system cache group from buildResult counts as a whole, and only when its flag is
            // exactly 1, so a mixed group with flag 2 adds nothing. Other groups add each child
            // flagged 1: children of 100 bytes (flag 1) and 50 bytes (flag 0) add 100.
            if ("com.android.system.cache".equals(group.path)) {
                if (group.getFlag() == 1) {
                    selected += group.size;
                }
                continue;
            }
            for (SelectableItem child : group.children) {
                if (child != null && child.getFlag() == 1) {
                    selected += child.size;
                }
            }
        }
        return selected;
    }

    /**
     * Puts the system junk scanner's findings first as one group carrying the path marker that
     * computeSelectedSize checks. It then wraps all groups in one ItemGroup whose total is the sum
     * of both scanners' totals, and returns null when there is no group.
     */
    public ItemGroup buildResult(BaseScan tencentResultPersister) {
        ItemGroup systemGroup = null;
        long systemSize = 0;
        if (tencentResultPersister instanceof SystemJunkScanner
                && tencentResultPersister.scanItems != null
                && tencentResultPersister.scanItems.size() > 0) {
            SystemCacheItem systemCacheItem = new SystemCacheItem();
            systemCacheItem.flag = 1;
            systemCacheItem.size = tencentResultPersister.totalSize;
            systemCacheItem.label = "\u5efa\u8bae\u6e05\u7406";
            systemCacheItem.name = "\u7cfb\u7edf\u7f13\u5b58";
            systemCacheItem.path = "com.android.system.cache";
            // Sorts the other scanner's list in place by descending size, and the new group then
            // uses that same list as its children.
            Collections.sort(tencentResultPersister.scanItems, new Comparator<SelectableItem>() {
                @Override
                public int compare(SelectableItem o1, SelectableItem o2) {
                    if (o1 instanceof PathItem && o2 instanceof PathItem) {
                        if (o1.size > o2.size) {
                            return -1;
                        } else if (o1.size == o2.size) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                    return 0;
                }
            });
            systemCacheItem.children = tencentResultPersister.scanItems;
            if (scanItems != null) {
                // Inserted at index 0 so the system cache group is listed first. If scanItems is
                // null, the group is dropped and null is returned.
                scanItems.add(0, systemCacheItem);
            }

            systemSize = tencentResultPersister.totalSize;
        }
        if (scanItems != null
                && scanItems.size() > 0) {
            systemGroup = new ItemGroup();
            systemGroup.setTitle(CACHE_JUNK_LABEL);
            // 合并总计大小
            systemGroup.setTotalSize(totalSize + systemSize);
            // 根据扫描结果更新一下各个系统缓存项以及各group的选中状态
            refreshStatuses();
            systemGroup.setItems(scanItems);
            return systemGroup;
        }
        return systemGroup;
    }

    @Override
    public ItemGroup buildResult() {
        // This overload builds nothing; the result comes only from the overload that takes the
        // system junk scanner.
        return null;
    }

    @Override
    protected void doScan(boolean sizeOnly) {
        // sizeOnly is passed on as justCheck: totals are still accumulated, but no child or group
        // items are built.
        scanAll(sizeOnly);
    }

}
