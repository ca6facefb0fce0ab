package com.zenretec.cleansdk.settings;

/**
 * A screen that can ask the host not to show its launcher ad while it is open.
 */
public interface InterceptLauncher {
    boolean interceptLauncherAd();
}
