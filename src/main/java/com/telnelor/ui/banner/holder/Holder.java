package com.telnelor.ui.banner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A banner page: finds its views once and shows one data item at a time.
 */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
    }

    protected abstract void initViews(View itemView);

    public abstract void setData(T data);

    public void bindData(T data) {
        setData(data);
    }
}
