/*
 * Holds a scan outcome: the item groups found and their combined size.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.mode.ItemGroup;

import java.util.List;

public class TencentScanResult {
    public List<ItemGroup> items;

    /**
     * 扫描结果总大小
     */
    public long totalSize;

    public TencentScanResult(List<ItemGroup> items, long totalSize) {
        this.items = items;
        this.totalSize = totalSize;
    }
}
