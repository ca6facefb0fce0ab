package com.seltarel.light2345.baseservice.utils;

import com.galdetix.gamezonesdk.ActivityChecker;

/**
 * Appends query parameters to a url: "?key=value" or "&key=value", the value url-encoded; an empty key leaves the url as it is.
 */
public class UrlParamUtils {

    public static String appendParamToUrl(String url, String key, String value) {
        return ActivityChecker.appendParam(url, key, value);
    }

    public static String appendParam(String url, String key, String value) {
        return appendParamToUrl(url, key, value);
    }
}
