package com.galdetix.magician.loader.shareutil;

import android.content.Intent;

/**
 * Reads the loader's result intent; extras that fail to unmarshal count as absent.
 */
public class IntentUtils {
    public static final String INTENT_RETURN_CODE = "intent_return_code";

    public static String getExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * -1 when the intent carries no code.
     */
    public static int getIntentReturnCode(Intent intent) {
        if (intent == null) {
            return -1;
        }
        try {
            return intent.getIntExtra(INTENT_RETURN_CODE, -1);
        } catch (Throwable e) {
            return -1;
        }
    }
}
