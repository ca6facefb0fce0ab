/*
 * Fixed action name strings, so callers compare against one shared spelling.
 */
package com.seltarel.light2345.webview.business;

public class JsEventNames {
    public static final String MOBILE_ADS = "mobileAds";
    public static final String GROWTH="growth";
    public static final String SCAN = "scan";
    public static final String LISTEN_BACK = "listenBack";
}
