package com.telnelor.ui.banner.listener;

public interface OnItemClickListener {

    /**
     * @param position index in the banner's data list
     */
    void onItemClick(int position);
}
