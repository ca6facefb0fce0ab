/*
 * Represents a junk category whose files are split into named ListDataMode groups. Groups can be
 * looked up by name, and the category counts as empty only when no group holds any files.
 */
package com.melrevik.libclean.tencent.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TencentJunkPicMode extends TencentJunkFileType {
    protected List<ListDataMode> pics;


    public TencentJunkPicMode(String title, long size, int iconId, String desc, String dialogContent) {
        super(title, size, iconId, desc, dialogContent);
        pics = new ArrayList<>();
    }

    public void add(ListDataMode data) {
        pics.add(data);
    }

    /**
     * 通过名字获取分类
     */
    public ListDataMode get(String key) {
        // A null key returns null. Otherwise the first group with an equal name wins, so a later
        // group with a duplicate name is never returned.
        if (key == null) {
            return null;
        }
        for (ListDataMode data : pics) {
            if (key.equals(data.getName())) {
                return data;
            }
        }
        return null;
    }

    public List<ListDataMode> getClassifiedInfo() {
        return pics;
    }

    /**
     * Builds a new list of cloned groups, so callers can edit the copy without changing the stored
     * groups. The casts require pics to be an ArrayList.
     */
    public List<ListDataMode> getClassifiedInfoCopy() {
        ArrayList<ListDataMode> list2 = (ArrayList<ListDataMode>) pics;
        if (list2 == null) {
            return Collections.emptyList();
        }
        ArrayList<ListDataMode> list3 = (ArrayList<ListDataMode>) list2.clone();
        for (int i = 0; i < list2.size(); i++) {
            list3.set(i, (ListDataMode) list2.get(i).clone());
        }
        return list3;
    }

    @Override
    public boolean isEmpty() {
        // True when there are no groups or every group is empty; a single non-empty group makes
        // the result false.
        if (pics.isEmpty()) {
            return true;
        }
        for (ListDataMode data : pics) {
            if (!data.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        // Discards all groups after the base reset, keeping the same list object.
        pics.clear();
    }

    public void setPics(List<ListDataMode> pics) {
        this.pics = pics;
    }
}
