/*
 * Holds the JSON key names data, version, token and tag as string constants.
 */
package com.seltarel.light2345.baseservice.http.constant;

public class ApiKeys {

    /**
     * json key
     **/
    public static final String DATA_KEY = "data";
    public static final String VERSION_KEY = "version";
    public static final String TOKEN_KEY = "token";
    public static final String TAG_KEY = "tag";
}
