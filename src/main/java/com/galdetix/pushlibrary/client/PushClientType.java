package com.galdetix.pushlibrary.client;

/**
 * 推送渠道类型; value是上报注册id时的pushPlatform
 */
public enum PushClientType {
    UNKNOW(0),
    JPUSH(1),
    GETUI(2);

    private final int value;

    PushClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
