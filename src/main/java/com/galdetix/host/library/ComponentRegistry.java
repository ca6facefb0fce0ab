package com.galdetix.host.library;

import android.app.Activity;
import android.app.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Host components declared in the manifest that stand in for plugin activities and services.
 */
class ComponentRegistry {
    private static final List<Class<Activity>> sActivities = new ArrayList<>();
    private static final List<Integer> sActivityCounts = new ArrayList<>();
    private static final List<Class<Service>> sServices = new ArrayList<>();

    static synchronized void registerPlaceHolderActivity(Class<Activity> clz, int count) {
        sActivities.add(clz);
        sActivityCounts.add(count);
    }

    static synchronized void registerPlaceHolderService(Class<Service> clz) {
        sServices.add(clz);
    }
}
