/*
 * Holds process-wide settings as public mutable static fields with defaults, and other code reads
 * and writes them directly with no accessors. The values return to the defaults shown here on
 * every process start, so anything meant to survive a restart has to be restored by the code that
 * sets it.
 */
package com.seltarel.light2345.baseservice.common;

/**
 * Desc: app全局变量
 */

public class AppGlobals {

    // 设备唯一id
    public static String deviceId;

    // app包名
    public static String packageName = "com.paradise.light";

    //app_token(用于声盾协议加密)
    public static String appToken = "";

    //app_key(用于声盾协议加密)
    public static String appKey = "";

    // 渠道名称
    public static String channelName = "";

    // 当前版本号
    public static String appVersionCode = "0";

    // 是否更新
    public static boolean isUpgradeRequired = false;

    // 是否开启调试日志
    public static boolean isDebugLogEnabled = false;

    //是否开启离线包
    public static boolean isOfflineMode = false;

    //是否测试环境
    public static boolean isTestEnv = false;

    // 是否是夜间模式
    public static boolean isNightMode = false;

    //是否只有wifi才下载文件
    public static boolean isDownloadOnlyWifi = false;

    //首次启动
    public static boolean isFirstLaunch = false;

    // user agent
    public static String userAgent;

    //是否开启开发模式
    public static boolean isDevMode = false;
    /**
     * Plain int with a default of 0; nothing here limits which values are valid.
     */
    public static int envType = 0;

    //是否开启日志
    public static boolean isLogEnabled = false;

    //包名类型 debug release...
    public static String buildType = "debug";

    //是否同意隐私协议
    public static boolean isAgreedPrivacy = false;

    // build values set at start by RealApplicationLike
    public static boolean isDebug = false;
    /**
     * Left at Java's default of 0 until assigned, unlike the string fields below it, which start
     * empty rather than null.
     */
    public static int versionCode;
    public static String versionName = "";
    public static String appVersionName = "";
    public static String buildTime = "";
    public static String flavor = "";
    public static String flavorA = "";
    public static boolean isCrashReport = false;
    public static boolean isMock = false;
    public static boolean isPreview = false;
    public static boolean extraConfigA = false;
    public static String extraConfigB = "";
}
