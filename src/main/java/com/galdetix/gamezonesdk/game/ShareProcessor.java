package com.galdetix.gamezonesdk.game;

import android.content.Context;

/**
 * 宿主分享能力：返回给页面的结果json；分享结果经 ShareResultCallback 回传
 */
public interface ShareProcessor {
    String share(Context context, String paramsJson, ShareResultCallback shareResultCallback);

    interface ShareResultCallback {
        void onShareResult(int channel, int result);
    }
}
