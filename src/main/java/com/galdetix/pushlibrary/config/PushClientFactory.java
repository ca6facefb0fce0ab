/*
 * Maps a PushClientType to a newly created client. Every call returns a fresh instance, with no
 * caching.
 */
package com.galdetix.pushlibrary.config;

import com.galdetix.pushlibrary.client.GetuiPushApi;
import com.galdetix.pushlibrary.client.JPushApi;
import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.interfaces.IPushApi;

/**
 * 推送client的工厂类
 */
class PushClientFactory {
    /**
     * 通过{@link PushClientType} 创建{@link IPushApi}
     */
    static IPushApi create(PushClientType pushClientType) {
        return createApi(pushClientType);
    }

    private static IPushApi createApi(PushClientType type) {
        // Null type gives null. JPUSH gives JPushApi, and any other value, GETUI included, gives
        // GetuiPushApi.
        if (type == null) return null;
        return type == PushClientType.JPUSH ? new JPushApi() : new GetuiPushApi();
    }

}
