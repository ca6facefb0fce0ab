/*
 * Keeps the ordered list of junk categories a scanner shows, with position lookups, a total size
 * and in-place pruning. The list is created on the first add, and every read treats a null list as
 * empty.
 */
package com.melrevik.libclean.tencent.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TencentContent {


    private List<TencentJunkFileType> datas;

    public void add(TencentJunkFileType data) {
        if (data == null) {
            return;
        }
        if (datas == null) {
            datas = new ArrayList();
        }
        datas.add(data);
    }

    public void clear() {
        if (datas != null) {
            datas.clear();
        }
    }

    /**
     * Drops the categories whose delete status is 2; categories with any other status stay.
     */
    public void filterDelete() {
        if (datas != null && !datas.isEmpty()) {
            for (Iterator<TencentJunkFileType> iterator = datas.iterator(); iterator.hasNext(); ) {
                TencentJunkFileType item = iterator.next();
                if (2 == item.getDeleteStatus()) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * Removes each category whose isEmpty is true and calls the listener once per removal, so two
     * empty categories produce two callbacks.
     */
    public void filterEmpty(FilterListener listener) {
        if (datas != null && !datas.isEmpty()) {
            for (Iterator<TencentJunkFileType> iterator = datas.iterator(); iterator.hasNext(); ) {
                TencentJunkFileType item = iterator.next();
                if (item.isEmpty()) {
                    iterator.remove();
                    if (listener != null) {
                        listener.removeCallback();
                    }
                }
            }
        }
    }

    /**
     * Out-of-range and negative positions return null instead of throwing.
     */
    public TencentJunkFileType get(int position) {
        if (datas == null) {
            return null;
        }
        if (position >= datas.size() || position < 0) {
            return null;
        }
        return datas.get(position);
    }

    public List<TencentJunkFileType> getDatas() {
        return datas;
    }

    /**
     * Iterates over a copy of the list rather than the live one. Null entries are skipped, and an
     * absent list gives 0.
     */
    public long getSize() {
        long size = 0;
        List<TencentJunkFileType> list = datas;
        if (list != null) {
            list = new ArrayList<>(list);
            for (TencentJunkFileType item : list) {
                if (item != null) {
                    size += item.getCurrentSize();
                }
            }
        }
        return size;
    }

    /**
     * Returns 0 when the position holds no category; otherwise returns that category's own type.
     */
    public int getType(int position) {
        TencentJunkFileType item = get(position);
        if (item == null || datas.isEmpty()) {
            return 0;
        }
        return item.getType();
    }

    public int length() {
        return datas == null ? 0 : datas.size();
    }

    public void setDatas(List<TencentJunkFileType> datas) {
        this.datas = datas;
    }


    public interface FilterListener {
        void removeCallback();
    }

}
