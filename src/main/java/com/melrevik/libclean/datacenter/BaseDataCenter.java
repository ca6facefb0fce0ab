package com.melrevik.libclean.datacenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each event of the data center to its registered observers, in registration order. */
public class BaseDataCenter {

    private final List<CleanObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(CleanObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(CleanObserver observer) {
        observers.remove(observer);
    }

    protected void sendEvent(Object data) {
        for (CleanObserver observer : new ArrayList<>(observers)) {
            observer.update(this, data);
        }
    }
}
