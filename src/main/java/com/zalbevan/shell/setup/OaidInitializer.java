/*
 * Starts OAID initialisation on API 29 and above unless the library reports it is already
 * initialised. Any error is printed and swallowed so the caller continues.
 */
package com.zalbevan.shell.setup;

import android.app.Application;

import com.statistic2345.util.WlbOAIDUtils;
import com.statistic2345.util.WlbUtilities;

public class OaidInitializer {

    public static void init(Application application) {
        try {
            // The hasInited check keeps repeated calls from starting the library's initialisation
            // again.
            if (WlbUtilities.ATLEAST_API_29 && !WlbOAIDUtils.hasInited()) {
                // The callback is empty, so the result is not used here; 5 is passed through to
                // the library as given.
                WlbOAIDUtils.initOaid(application, new WlbOAIDUtils.OAIDInitListener() {
                    @Override
                    public void onOaidInited(boolean b, String s) {

                    }
                }, 5);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
