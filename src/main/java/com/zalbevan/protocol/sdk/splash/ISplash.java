package com.zalbevan.protocol.sdk.splash;

public interface ISplash {
    void show();
}
