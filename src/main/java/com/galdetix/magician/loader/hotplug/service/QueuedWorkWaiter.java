/*
 * Looks up the framework QueuedWork class once and keeps it. It then asks MethodInvoker to run
 * waitToFinish with no arguments, printing any failure instead of throwing it.
 */
package com.galdetix.magician.loader.hotplug.service;

import com.galdetix.magician.loader.reflect.MethodInvoker;

/**
 * Calls android.app.QueuedWork.waitToFinish through reflection.
 */

public class QueuedWorkWaiter {
    /**
     * Stays null until the first successful lookup; a failed Class.forName leaves it null, so the
     * next call tries again.
     */
    private static Class queuedWorkClass;
    
    private static Class loadQueuedWorkClass() throws ClassNotFoundException {
        if (queuedWorkClass == null) {
            queuedWorkClass = Class.forName("android.app.QueuedWork");
        }
        
        return queuedWorkClass;
    }
    
    public static void waitForQueuedWork() {
        try {
            Class workerClazz = loadQueuedWorkClass();
            MethodInvoker.invokeMethod(workerClazz, "waitToFinish", new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
