// Stand-in for the Ximalaya OpenSDK's CommonRequest (not served): holds the app key, package id and secret the requests are signed with.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

public class CommonRequest {
    private static CommonRequest instance;

    private String appKey;
    private String packId;
    private String appSecret;
    private Context context;

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext();
        this.appSecret = appSecret;
    }

}
