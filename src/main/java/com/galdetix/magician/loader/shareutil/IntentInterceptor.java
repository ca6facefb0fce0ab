package com.galdetix.magician.loader.shareutil;

import android.content.Intent;

/**
 * Gets a say in how an intent's extras are unmarshalled: true when it has set the class loader.
 */
public interface IntentInterceptor {
    boolean onInterceptor(Intent intent, ClassLoader loader);

    boolean onResetIntentClassloader(Intent intent, ClassLoader loader);
}
