/*
 * Holds one named group of WareFileInfo entries together with a running byte total that add and
 * sync keep in step with the list. sync prunes entries flagged as deleted and reports each freed
 * size to a SyncListener. clone yields a copy with its own list of cloned entries.
 */
package com.melrevik.libclean.tencent.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 项内分类数据结构
 */
public class ListDataMode implements Cloneable {

    private String name;
    private List<WareFileInfo> content;
    /**
     * Sum of the sizes added through add, minus those removed by sync. setContent does not
     * recompute it, so callers must keep it in step through setCurrentSize.
     */
    private long currentSize;

    private boolean isExpand;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * Null entries are ignored, and the list is created on the first add.
     */
    public void add(WareFileInfo info) {
        if (info == null) {
            return;
        }
        if (content == null) {
            content = new ArrayList<>();
        }
        content.add(info);
        currentSize += info.size;
    }

    /**
     * Copies the fields, then replaces content with a new list of cloned entries, so changes to
     * the copy's list leave this one alone. The cast requires content to be an ArrayList. If
     * cloning is refused, the method returns this same instance.
     */
    @Override
    public Object clone() {
        Object group = null;
        try {
            group = super.clone();
            if (this.content != null) {
                ArrayList<WareFileInfo> list = (ArrayList<WareFileInfo>) content;
                ArrayList<WareFileInfo> list2 = (ArrayList<WareFileInfo>) list.clone();
                for (int i = 0; i < list.size(); i++) {
                    list2.set(i, (WareFileInfo) list.get(i).clone());
                }
                ((ListDataMode) group).content = list2;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
        return group;
    }


    public List<WareFileInfo> getContent() {
        return content;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public String getName() {
        return name;
    }

    public boolean isEmpty() {
        return content == null || content.isEmpty();
    }

    public void setContent(List<WareFileInfo> content) {
        this.content = content;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Removes every entry flagged hasDelete, subtracting its size from currentSize and passing it
     * to the listener. For example, a total of 500 with a 200-byte entry deleted leaves 300.
     */
    public void sync(SyncListener listener) {
        // 剔除删除项
        List<WareFileInfo> infos = content;
        if (infos == null || infos.isEmpty()) {
            return;
        }
        WareFileInfo info;
        for (Iterator<WareFileInfo> iterator = infos.iterator(); iterator.hasNext(); ) {
            info = iterator.next();
            if (info.hasDelete) {
                currentSize -= info.size;
                if (listener != null) {
                    listener.removeSize(info.size);
                }
                iterator.remove();
            }
        }
        // Floors the total at 0, so removed sizes that exceed the tracked total cannot leave a
        // negative size.
        if (currentSize < 0) {
            currentSize = 0;
        }
    }


    public interface SyncListener {
        void removeSize(long size);
    }
}
