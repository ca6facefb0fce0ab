package com.zalbevan.protocol.sdk.setting;

public interface ISensitiveSetting {
}
