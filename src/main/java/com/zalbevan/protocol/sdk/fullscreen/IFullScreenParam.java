package com.zalbevan.protocol.sdk.fullscreen;

public interface IFullScreenParam {
}
