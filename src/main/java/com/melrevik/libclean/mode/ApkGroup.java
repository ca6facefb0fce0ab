/*
 * Keeps the scan items of one group in a map under caller-built keys, along with running byte
 * totals. putItem adds each item's detail dataSize to totalBytes, and also to checkedBytes when
 * the item is flagged as a repeat. removeItem subtracts the same amounts, so the totals stay in
 * step while each item is added and removed once. The map is created on the first add.
 */
package com.melrevik.libclean.mode;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApkGroup {

    public static final int GROUP_0 = 0;
    public static final int GROUP_1 = 1;

    public boolean isPinned;
    public boolean hasPlaceholder;
    public int groupType;
    public long checkedBytes;

    /**
     * Null until the first putItem, so getItemMap can return null.
     */
    private ArrayMap<String, ScanItem> items;

    public long totalBytes;

    public void putItem(@NonNull String key, @NonNull ScanItem scanItem) {
        if (scanItem == null || scanItem.detail == null)
            return;
        if (scanItem.isRepeat) {
            checkedBytes += scanItem.detail.dataSize;
        }
        totalBytes += scanItem.detail.dataSize;
        if(items == null) {
        	items = new ArrayMap<String, ScanItem>();
        }
        try {
        	items.put(key, scanItem);
        } catch(Exception e) {

        }
    }

    /**
     * Returns a new list on each call, and an empty one when nothing was added; changing it leaves
     * the map untouched.
     */
    public List<ScanItem> getItems() {
    	if(items == null) {
    		return new ArrayList<ScanItem>();
    	}
        return new ArrayList<ScanItem>(items.values());
    }

    public void removeItem(@NonNull ScanItem scanItem) {
        if (scanItem == null || !getItems().contains(scanItem)) return;
        if (scanItem.detail != null) {
            if (scanItem.isRepeat) {
                checkedBytes -= scanItem.detail.dataSize;
            }
            totalBytes -= scanItem.detail.dataSize;
        }
        // Matches by identity rather than equals, and removes only the first entry that holds this
        // item.
        Iterator<Map.Entry<String, ScanItem>> iterator = items.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == scanItem) {
                iterator.remove();
                break;
            }
        }
    }

    public ArrayMap<String, ScanItem> getItemMap() {
    	return items;
    }



}
