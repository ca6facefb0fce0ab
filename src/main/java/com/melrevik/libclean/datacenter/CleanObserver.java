package com.melrevik.libclean.datacenter;

/** Gets the data center's events (app installed/removed, download changes...). */
public interface CleanObserver {

    void update(BaseDataCenter observable, Object data);
}
