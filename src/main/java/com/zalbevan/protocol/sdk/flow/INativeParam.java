package com.zalbevan.protocol.sdk.flow;

/**
 * A native (self-rendered) ad request: the ad sense ids to fill, comma-separated.
 */
public interface INativeParam {
    String getSenseId();
}
