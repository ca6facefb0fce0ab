/*
 * Requests the default WebView user agent when web use is enabled, discarding the returned value.
 */
package com.zalbevan.shell.setup;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

public class WebViewUaInitializer {
    /**
     * 初始化WebView的UserAgent
     */
    public static void initWebViewUserAgent(boolean isOpenWeb, Context context) {
        if (!isOpenWeb) return;
        // getDefaultUserAgent is available from API 17, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                // The returned string is dropped; failures are printed and swallowed.
                WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
