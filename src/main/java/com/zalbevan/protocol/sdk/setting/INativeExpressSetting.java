package com.zalbevan.protocol.sdk.setting;

/**
 * How a native express (template) ad is drawn.
 */
public interface INativeExpressSetting {
    String getAdSenseId();

    boolean isShowClose();

    String getTitleTextColor();

    int getTitleTextSize();
}
