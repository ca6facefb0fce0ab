package com.zalbevan.protocol.core;

public interface ICloudDraw {
}
