/*
 * Thin wrappers over the default greenrobot EventBus instance. The IfRegistered and
 * IfNotRegistered variants ask isRegistered first, so repeated calls do nothing. register and
 * unregister pass straight through, leaving duplicates to the library's own handling. post drops a
 * null event.
 */
package com.seltarel.light2345.baseservice.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void registerIfNotRegistered(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }

    }

    public static void unregisterIfRegistered(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }

    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }

    }
}
