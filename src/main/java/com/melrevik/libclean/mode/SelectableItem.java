/*
 * Base for list entries with a name and size, whose checked state changes only through changes to
 * the flag.
 */
package com.melrevik.libclean.mode;

import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.utils.AppContextHolder;

public class SelectableItem{

    public String name;
    public long size;
    /**
     * Starts true, and only setFlag changes it.
     */
    private boolean checked = true;
    public int flag;

    /**
     * check 标记不相同的情况下自增或自减
     * @param flag 默认标记值
     */
    public void setFlag(int flag) {
        // Flips checked and reports it to DataCenter whenever the new flag differs from the stored
        // one. From the defaults, setFlag(1) clears checked and setFlag(0) sets it again;
        // repeating the same value does nothing.
        if (this.flag != flag) {
            checked = !checked;
            DataCenter.getInstanceFromContext(AppContextHolder.getContext())
                    .adjustPendingCount(checked);
        }
        this.flag = flag;
    }

    /**
     * 获取当前默认标记值
     */
    public int getFlag() {
        return flag;
    }

    public boolean isChecked() {
        return checked;
    }


}
