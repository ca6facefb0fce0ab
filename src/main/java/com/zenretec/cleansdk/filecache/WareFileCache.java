/*
 * Keeps the selected WareFileInfo entries in a map keyed by path, together with a running sum of
 * their sizes. add and remove change the map and the sum together, and removeDeleted drops entries
 * whose counterpart in a given map is flagged as deleted. The map is only created on the first
 * add. Until then every reader treats a null map as empty, and the list getters return new lists
 * that callers can change without touching the cache.
 */
package com.zenretec.cleansdk.filecache;

import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WareFileCache {

    /**
     * 当前选择文件的总大小
     */
    private long totalSize = 0;
    /**
     * 当前选择文件的集合列表
     */
    private HashMap<String, WareFileInfo> files;

    /**
     * 获取文件HashMap列表
     */
    public Map<String, WareFileInfo> getFiles() {
        return files;
    }

    public List<WareFileInfo> getFileList() {
        // Copies the values into a new list, so callers may modify the result without changing the
        // cache.
        return files == null ? new ArrayList<>() : new ArrayList<>(files.values());
    }

    public boolean isEmpty() {
        return files == null || files.isEmpty();
    }

    /**
     * 获取文件HashMap的key的List集合（路径集合）
     */
    public List<String> getPaths() {
        return files != null ? new ArrayList<>(files.keySet()) : new ArrayList<>();
    }

    /**
     * 缓存池清空
     */
    public void clear() {
        totalSize = 0;
        if (files != null) files.clear();
    }

    /**
     * 获取当前选中文件占用存储空间总大小
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * 将file 从files中移除
     */
    public void remove(WareFileInfo file) {
        if (files != null && file != null && !TextUtils.isEmpty(file.path)) {
            files.remove(file.path);
            totalSize -= file.size;
            // Clamps at zero so that subtracting more than the running total cannot leave a
            // negative size, e.g. a total of 100 minus a 150-byte file gives 0.
            if (totalSize < 0) totalSize = 0;
        }
    }

    /**
     * 将file 加入到files中
     */
    public void add(WareFileInfo file) {
        if (file == null || TextUtils.isEmpty(file.path)) return;
        // The map is created lazily here, which is why the other methods check for null first.
        if (files == null) files = new HashMap<>();
        files.put(file.path, file);
        totalSize += file.size;
    }

    public void removeDeleted(Map<String, WareFileInfo> fileMap) {
        if (files != null && files.values() != null && fileMap != null) {
            // Matches are gathered first and removed after the loop, because removing from a
            // HashMap while iterating its values would throw ConcurrentModificationException.
            ArrayList<WareFileInfo> removeFileList = new ArrayList<>();
            for (WareFileInfo wareFileInfo : files.values()) {
                if (wareFileInfo == null) continue;
                // Lookup is by path; an entry is dropped only when fileMap holds that path with
                // hasDelete set, and paths absent from fileMap stay.
                WareFileInfo f = fileMap.get(wareFileInfo.path);
                if (f != null && f.hasDelete) removeFileList.add(wareFileInfo);
            }
            if (removeFileList.size() > 0) {
                for (WareFileInfo wareFileInfo : removeFileList) {
                    files.remove(wareFileInfo.path);
                    totalSize -= wareFileInfo.size;
                    if (totalSize < 0) totalSize = 0;
                }
            }
        }
    }
}
