package com.galdetix.magician.api;

import com.galdetix.magician.loader.shareutil.IntentInterceptor;

/**
 * An intent interceptor the app registers through MagicianCompat.registerIntentInterceptor.
 */
public interface MagicIntentInterceptor extends IntentInterceptor {
}
