package com.zalbevan.protocol.sdk.flow;

public interface INativePageParam {
}
