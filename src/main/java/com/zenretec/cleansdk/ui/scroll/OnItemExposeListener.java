package com.zenretec.cleansdk.ui.scroll;

public interface OnItemExposeListener {
    /**
     * @param visible  true when the item at this adapter position came into view, false when it left
     */
    void onItemViewVisible(boolean visible, int position);
}
