/*
 * Shared base for the junk scanners: it holds the item list, running totals, storage roots, a
 * database handle and a result callback that subclasses fill while scanning. reset clears the
 * items and totals, rereads the external and secondary storage roots and then calls the subclass's
 * loadRules, so it belongs before a scan; scan only forwards to doScan. The running flag is set
 * from outside and is checked by the file-walking loops here and in subclasses to stop early.
 * Helpers measure file trees, test whether paths exist and match package names against the loaded
 * rules, while reportProgress routes path strings and state numbers to the callback.
 */
package com.melrevik.libclean.scan;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrevik.libclean.JunkItem;
import com.melrevik.libclean.mode.ItemGroup;
import com.melrevik.libclean.mode.SelectableItem;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.utils.CollectionUtils;
import com.melrevik.libclean.utils.FileTreeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseScan implements GarbageClean {

    /**
     * Rules filled by the subclass's loadRules; deleteFilter searches the paths of each rule.
     */
    protected List<JunkItem> ruleList;
    /**
     * Null until reset or setItems runs; the subclasses add to it during a scan.
     */
    protected List<SelectableItem> scanItems;
    /**
     * totalSize counts everything found, selectedSize only what is kept as selected; both are
     * zeroed by reset.
     */
    protected long totalSize;
    protected long selectedSize;
    /**
     * Loops in getFileTreeSize and the subclasses stop once this is false, so it must be set true
     * before scanning.
     */
    protected boolean running;
    protected String secondaryRoot;
    protected String externalRoot;
    protected SQLiteDatabase database;

    protected IScanResult scanCallback;//扫描结果回调通知

    /**
     * 扫描工作的状态
     */
    public static final int STATE_IDLE = 0;//初始无扫描状态
    public static final int STATE_FINISHED = 1;//扫描结束状态
    public static final int STATE_SCANNING = 2;//扫描开始状态

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * A String is passed on as the path or name being scanned and an Integer as a state number;
     * other types and null are ignored. State 5 also drops the callback, so every later report is
     * silently lost until setIScanResult is called again.
     */
    protected void reportProgress(Object progress){
        if(progress!=null){
            //扫描数据，回调接口
            if(scanCallback != null){
                if(progress instanceof String){
                    scanCallback.scanning((String)progress);
                }else if(progress instanceof Integer){
                    scanCallback.scanState((int)progress);
                    //回调通知扫描工作结束
                    if ((int)progress == 5) {
                        scanCallback = null;
                    }
                }
            }

        }

    }

    /**
     * loadRules runs last, so a subclass can rely on fresh roots and an empty list when it loads
     * its rules.
     */
    public void reset() {
        scanItems = new ArrayList<SelectableItem>();
        externalRoot = StorageUtils.getExternalStorageDir();
        secondaryRoot = StorageUtils.getExtraStoragePath();
        totalSize = 0;
        selectedSize = 0;
        loadRules();
    }

    protected abstract void loadRules();

    /**
     * Skips null items and works on a local sum, leaving the totalSize field unchanged.
     */
    public long sumItemSizes() {
        long totalSize = 0L;

        if(CollectionUtils.isEmpty(scanItems)){
            return totalSize;
        }

        for(SelectableItem item : scanItems){
            if(item==null){
                continue;
            }
            totalSize += item.size;
        }

        return totalSize;
    }

    @Override
    public void scan(boolean startup) {
        doScan(startup);
    }
    protected abstract void doScan(boolean startup);

    public void onFinished(){

    }

    public abstract ItemGroup buildResult();

    public <T> void  onNotify(T notifyResult) {
    }

    @Override
    public void setIScanResult(IScanResult scanResult) {
        this.scanCallback =  scanResult;
    }

    /**
     * Calling reset first throws away the current items and totals and reloads rules, then
     * rebuilds both sums from the given list. For example, items of 100 (flag 1) and 40 (flag 0)
     * give totalSize 140 and selectedSize 100.
     */
    public void setItems(List<SelectableItem> items) {
        reset();
        if(items != null){
            for(SelectableItem item : items){
                if(item==null){
                    continue;
                }
                scanItems.add(item);
                totalSize += item.size;
                if(item.getFlag()==1){
                    selectedSize += item.size;
                }
            }
        }
    }

    public abstract long computeSelectedSize();

    public long getFilterCount(){
        return selectedSize;
    }

    /**
     * Sums file lengths recursively and reports each visited path as progress. A directory yields
     * 0 when running is false, and hitting a child FileTreeUtils flags as too deep ends the loop,
     * so that child's remaining siblings are not counted either.
     */
    protected long getFileTreeSize(File dir) {
        long size = 0;
        if (dir != null && dir.exists()) {
            reportProgress(dir.getAbsolutePath());
            if (dir.isFile()) {
                return dir.length();
            }
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (!running) {
                            break;
                        }
                        if (FileTreeUtils.isTooDeep(child)) {
                            break;
                        }
                        size += getFileTreeSize(child);
                    }
                }
            }
        }
        return size;
    }

    /**
     * Trims the path and returns its size, 0 when it is empty or missing, and 0 when any error is
     * thrown.
     */
    protected long hasFilter(String filter) {
        if (TextUtils.isEmpty(filter)) {
            return 0;
        }
        long size = 0;
        try {
            File file = new File(filter.trim());
            if (file.exists()) {
                if (file.isDirectory()) {
                    size = getFileTreeSize(file);
                } else if (file.isFile()) {
                    size = file.length();
                }
            }
        } catch (Throwable t) {
        }
        return size;
    }

    /**
     * A directory counts as present whenever it can be listed, even with no entries; a null
     * parentPath makes File use filePath alone.
     */
    protected boolean hasFileOrDir(String parentPath, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(parentPath, filePath);
        if (file.exists()) {
            if (file.isFile()) {
                return true;
            } else {
                File[] filelist = file.listFiles();
                return filelist == null ? false : true;
            }
        }
        return false;
    }

    /**
     * Unlike hasFileOrDir, a directory counts only when its listing has at least one entry, and
     * both paths must be non-empty.
     */
    protected boolean hasNonEmptyFile(String parentPath, String filePath) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(parentPath)) {
            return false;
        }

        File file = new File(parentPath, filePath);
        if (file.exists()) {
            if (file.isFile()) {
                return true;
            } else {
                try {
                    File[] filelist = file.listFiles();
                    if (filelist != null && filelist.length > 0) {
                        return true;
                    }
                } catch (Throwable ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * True when pckName equals any path string in any loaded rule, which lets a subclass leave
     * that package out.
     */
    protected boolean deleteFilter(String pckName){
        if(ruleList!=null && ruleList.size()!=0){
            if(!TextUtils.isEmpty(pckName)){
                for(JunkItem item : ruleList){
                    if(item!=null){
                        ArrayList<String> paths = item.paths;
                        if(paths!=null){
                            for(String path : paths){
                                if(pckName.equals(path)){
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

}
