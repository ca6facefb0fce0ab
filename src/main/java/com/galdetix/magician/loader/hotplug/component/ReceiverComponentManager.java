package com.galdetix.magician.loader.hotplug.component;

import android.content.Context;

/**
 * Starts the receivers of a newly set patch from nothing: those of an earlier patch are dropped
 * and the patch's components are loaded.
 */
public class ReceiverComponentManager {

    public static void initReceivers(Context context) {
        ComponentStore.receiversByName.clear();
        ComponentStore.ensureLoaded(context);
    }
}
