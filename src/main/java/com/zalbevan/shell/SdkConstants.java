/*
 * Holds build and identity values for the shell module. Every field is a static final primitive or
 * String set from a literal, so each is a compile-time constant and gets inlined into the classes
 * that read it.
 */
package com.zalbevan.shell;

public final class SdkConstants {
    public static final int versionCode = 100012;
    public static final String buildType = "release";
    public static final String sdkVersion = "4.0.12";
    public static final String defaultChannel = "octopus_default";
    public static final String adapterVersion = "10.00.12";
    public static final String appKeyHash = "YOUR_APP_KEY_HASH";
    public static final String moduleName = "cloudAds";
    public static final String signatureHash = "YOUR_SIGNATURE_HASH";
    public static final int sdkCode = 40012;
    public static final String adwarePackage = "com.zalbevan.adware";
    /**
     * Because this is a constant false, code guarded by if (debugMode) can be dropped at compile
     * time, and changing the value needs callers to be recompiled.
     */
    public static final boolean debugMode = false;
    public static final String basePackage = "com.zalbevan.shell";
    public static final String appId = "syhsdkapp";
}
