/*
 * Binds a view holder and a parameter at construction, so that execute later hands both to the
 * subclass's apply method.
 */
package com.zenretec.cleansdk.task;

import com.zenretec.cleansdk.widget.RecyclerViewPlus;

public abstract class HolderTask<T extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder,E> {
    private T holder;
    private E param;
    public HolderTask(T holder, E param) {
        this.holder = holder;
        this.param = param;
    }

    public void execute(){
        apply(holder,param);
    }

    public abstract void apply(T holder, E param);
}
