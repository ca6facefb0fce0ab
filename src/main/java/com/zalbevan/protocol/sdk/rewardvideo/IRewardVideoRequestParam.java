package com.zalbevan.protocol.sdk.rewardvideo;

import android.app.Activity;

public interface IRewardVideoRequestParam {
    Activity getActivity();

    String getAdSenseId();

    int getLoadMode();

    int getPlayPolicy();

    String getExt();
}
