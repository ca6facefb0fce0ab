package com.zalbevan.protocol.core;

public interface ICloudFullScreenVideo {
}
