/*
 * Starts the listening SDK with its app key and secret read from string resources, and releases
 * it; init skips a null Application, while release always calls through.
 */
package com.seltarel.light2345.sdk;

import android.app.Application;

import com.galdetix.business.listen.BookVoiceProvider;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;

public class BookVoiceSdkHelper {

    public static void init(Application app) {
        if (app == null) {
            return;
        }
        BookVoiceProvider.init(app,
                ResourceUtils.getString(app, R.string.listen_appkey),
                ResourceUtils.getString(app, R.string.listen_appSecret));
    }

    public static void release() {
        BookVoiceProvider.release();
    }
}
