/*
 * Named, titled group of selectable items, with a count and total size supplied by the caller.
 */
package com.melrevik.libclean.mode;

import java.util.List;

public class ItemGroup {

    private String name;
    private String title;
    private int count;
    private long totalSize;
    /**
     * Stored as given, without a copy. count and totalSize are separate values, not computed from
     * this list, so whoever sets the items must keep them in step.
     */
    private List<SelectableItem> items;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public List<SelectableItem> getItems() {
        return items;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTitle() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<SelectableItem> items) {
        this.items = items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
