package com.melrevik.libclean.tencent.listener;

/** Tells a screen that scanned or cleaned junk data changed. */
public interface DataUpdateListener {

    void update(boolean notifyChanged);

    void updateEnd();

    /** A removal of selected files has ended. */
    default void removeEnd() {
    }
}
