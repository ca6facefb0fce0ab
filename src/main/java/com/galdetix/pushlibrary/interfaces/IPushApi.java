package com.galdetix.pushlibrary.interfaces;

import android.content.Context;

import com.galdetix.pushlibrary.client.PushClientType;

/**
 * 单个推送渠道的实现: 业务Api加上初始化、调试开关与渠道类型
 */
public interface IPushApi extends IPushClient {

    void init(Context context);

    void setDebug(boolean isDebug);

    PushClientType getPushClientType();
}
