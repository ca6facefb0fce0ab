package com.zalbevan.protocol.sdk.draw;

public interface IDrawParam {
}
