package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudNative;

/**
 * A network's native ad; the values most networks lack default here.
 */
public abstract class BaseNative implements ICloudNative {

    @Override
    public String getAdLogo() {
        return null;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public boolean isDial() {
        return false;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public void resume() {
    }
}
