/*
 * Finds leftover files of apps that are no longer installed, using the residue_table rows of a
 * cache database. Each row's path, app name and package are decoded; a row is used only when the
 * package is not among DataCenter's user apps and no loaded rule lists it, and when the path
 * exists under the external or secondary root with a size above 0. Sizes always go to totalSize,
 * and outside startup mode also to selectedSize, while paths are grouped into one selected
 * ListItem per pck_name_id. doScan opens the database when none is set, and buildResult wraps the
 * grouped items in one titled group.
 */
package com.melrevik.libclean.scan;

import android.database.Cursor;
import android.text.TextUtils;

import com.melrevik.libclean.FilterDao;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.db.CacheDatabaseHelper;
import com.melrevik.libclean.mode.ItemGroup;
import com.melrevik.libclean.mode.ListItem;
import com.melrevik.libclean.mode.SelectableItem;
import com.melrevik.libclean.mode.SoftwareInfo;
import com.melrevik.libclean.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResidueScan extends BaseScan {

    public final static String residueLabel = "卸载残留";

    /**
     * Groups paths by pckNameId: rows with id 7 of sizes 100 and 50 give one item of size 150
     * holding both paths as tags. Package and app name are overwritten by each later row.
     */
    private void addResidue(String residuePath, int pckNameId, HashMap<Integer, ListItem> residuesGroup, long size, String appName, String pckName){
        if(residuesGroup == null || TextUtils.isEmpty(residuePath)) {
            return;
        }

        ListItem residueItem;
        if (residuesGroup.containsKey(pckNameId) && residuesGroup.get(pckNameId) != null){
            residueItem = residuesGroup.get(pckNameId);
        } else {
            residueItem = new ListItem();
            residueItem.sortOrder = pckNameId;
            residueItem.tags = new ArrayList<>();
            residueItem.flag = 1;

            residuesGroup.put(pckNameId, residueItem);
        }

        if (residueItem != null) {
            residueItem.size += size;
            residueItem.packageName = pckName;
            residueItem.name = appName;

            residueItem.tags.add(residuePath);
        }
    }

    @Override
    protected void loadRules() {
        // Rules loaded here feed deleteFilter, which excludes any package they list.
        ruleList = new FilterDao(AppContextHolder.getContext()).queryAllWithTitles();

    }

    /**
     * Needs database to be set; with a null one it returns at once, which is why doScan opens one
     * first.
     */
    public void scanResidue(boolean startUp){
        if (null == database){
            return;
        }

        Cursor cursor = null;
        try {
            // A closed handle is replaced by a newly opened database before querying.
            if (!database.isOpen()){
                database = null;
                CacheDatabaseHelper cacheDatabaseHelper = new CacheDatabaseHelper();
                database = cacheDatabaseHelper.openDatabase();
            }

            cursor = database.rawQuery("select * from residue_table", null);
            //记录已扫描的残留项，key值为pckNameId
            HashMap<Integer, ListItem> scanedResidue = new HashMap<Integer, ListItem>();
            while(cursor != null && cursor.moveToNext()){
                // Stopping returns before the grouped items reach scanItems, though the sizes
                // already added to the totals stay.
                if (!running){
                    return;
                }

                // Each column is passed through CacheDatabaseHelper.decodeColumn before it is
                // used.
                String enPath = cursor.getString(cursor.getColumnIndex("encrypted_file_path"));
                final String residuePath = CacheDatabaseHelper.decodeColumn(enPath);

                String enAppName = cursor.getString(cursor.getColumnIndex("app_name"));
                final String appName = CacheDatabaseHelper.decodeColumn(enAppName);

                String enPckName = cursor.getString(cursor.getColumnIndex("package"));
                final String pckName = CacheDatabaseHelper.decodeColumn(enPckName);

                final int pckNameId = cursor.getInt(cursor.getColumnIndex("pck_name_id"));

                if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(pckName) && !isInstalledPackage(pckName) && !deleteFilter(pckName)){

                    String rPath = "";
                    // The external root is tried first, so a path found under both roots is
                    // counted only once, from the external root.
                    if(hasFileOrDir(externalRoot, residuePath)){
                        rPath = externalRoot + residuePath;
                    }else if(hasFileOrDir(secondaryRoot, residuePath)){
                        rPath = secondaryRoot + residuePath;
                    }else {//配置数据库中的残留路径，不存在
                        continue;
                    }

                    // A folder with no content measures 0 and is skipped, as is any path whose
                    // size can't be read.
                    final long fileSize = hasFilter(rPath);
                    if (fileSize == 0){
                        //文件夹存在，空文件
                        continue;
                    }

                    totalSize += fileSize;
                    if(startUp){
                        continue;
                    }else{
                        selectedSize += fileSize;
                        addResidue(rPath, pckNameId, scanedResidue, fileSize, appName, pckName);
                    }
                }
            }
            // HashMap iteration order is unspecified, so the order of items in scanItems is not
            // fixed.
            if (!startUp) {
                Iterator<Integer> Residues = scanedResidue.keySet().iterator();
                while (Residues.hasNext()) {
                    if (!running) {
                        break;
                    }
                    Integer key = Residues.next();
                    ListItem residueItem = scanedResidue.get(key);
                    if (residueItem != null) {
                        scanItems.add(residueItem);
                    }
                }
            }
        } catch (Throwable t ){
            // Any error ends the scan quietly; groups collected so far are not added to scanItems.
            return;
        } finally {
            if (null != cursor){
                try {
                    cursor.close();
                } catch (Throwable ee){
                }
            }
        }
        return;
    }


    @Override
    protected void doScan(boolean startUp) {
        try{
            if (null == database){
                CacheDatabaseHelper cacheDatabaseHelper = new CacheDatabaseHelper();
                database = cacheDatabaseHelper.openDatabase();
            }

            scanResidue(startUp);

        }catch (Throwable t ){

        }

        // Progress 4 (residue) and 6 are sent even if the scan threw.
        reportProgress(4);
        reportProgress(6);
    }


    @Override
    public ItemGroup buildResult() {
        if (scanItems != null && scanItems.size() > 0) {
            ItemGroup residueGroup = new ItemGroup();
            residueGroup.setTitle(residueLabel);
            residueGroup.setTotalSize(totalSize);
            residueGroup.setItems(scanItems);
            return residueGroup;
        }

        return null;
    }


    @Override
    public long computeSelectedSize() {
        long selectedSize = 0;
        if (scanItems != null && scanItems.size() > 0) {
            for (SelectableItem si : scanItems) {
                if (si instanceof ListItem) {
                    ListItem item = (ListItem) si;
                    if (item.getFlag() == 1) {
                        selectedSize += item.size;
                    }
                }
            }
        }
        return selectedSize;
    }

    /**
     * Checks the package name against every user app in DataCenter; an empty name counts as not
     * installed.
     */
    private boolean isInstalledPackage(String pckName){
        if(TextUtils.isEmpty(pckName)){
            return false;
        }
        Map<String, SoftwareInfo> softwares = DataCenter.getInstance().getUserApps();
        for (SoftwareInfo soft : softwares.values()) {
            if(pckName.equals(soft.packageName)) {
                return true;
            }
        }

        return false;
    }
}
