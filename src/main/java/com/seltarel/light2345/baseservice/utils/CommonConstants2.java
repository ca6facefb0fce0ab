/*
 * Shared constants: field-name strings for device, app, channel and time values, media type names,
 * file suffixes, separators, and a few numeric time and size factors.
 */
package com.seltarel.light2345.baseservice.utils;

public class CommonConstants2 {
    public static final String DOT = ".";
    public static final String AUDIO_TYPE = "audio";
    public static final String OEM = "oem";
    public static final String BRAND = "brand";
    public static final String OAID = "oaid";
    public static final String UID = "uid";
    public static final String PATCH_VERSION_NAME = "patchVersionName";
    public static final String APP_VERSION = "appVersion";
    public static final String IMEI = "imei";
    /**
     * Suffixes include the leading dot, so they join a base name directly, e.g. data plus
     * JSON_SUFFIX gives data.json.
     */
    public static final String JSON_SUFFIX = ".json";
    public static final String ORIGINAL_CHANNEL = "originalChannel";
    public static final String PRIMARY = "primary";
    public static final String ROM_OS_VERSION = "romOsVersion";
    public static final String OS = "os";
    public static final String UUID = "uuid";
    public static final String MAC = "mac";
    public static final String PACKAGE_NAME = "packageName";
    public static final String PATCH_VERSION_CODE = "patchVersionCode";
    /**
     * Evaluates to 3600.
     */
    public static final int SECONDS_PER_HOUR = 60 * 60;
    public static final String PATH_SEPARATOR = "/";
    public static final int TWENTY_EIGHT = 28;
    public static final String FILE_TYPE = "file";
    public static final String PLATFORM = "platform";
    public static final String CHANNEL = "channel";
    public static final String CONTENT = "content";
    public static final String MANOR = "manor";
    public static final String APP_CODE = "appCode";
    /**
     * Decimal factor, unlike KILOBYTE.
     */
    public static final int THOUSAND = 1000;
    public static final String OSV = "osv";
    public static final String TIMESTAMP = "timestamp";
    public static final String ROM_OS_NAME = "romOsName";
    public static final String ZIP_SUFFIX = ".zip";
    public static final String IMSI = "imsi";
    public static final String COLON = ":";
    public static final String IMAGE_TYPE = "image";
    public static final String DEVICE_ID = "deviceId";
    public static final String OS_SDK = "osSdk";
    public static final String MODEL = "model";
    public static final String VIDEO_TYPE = "video";
    /**
     * Kept separate from SECONDS_PER_HOUR, which is SIXTY times SIXTY.
     */
    public static final int SIXTY = 60;
    /**
     * Binary kilobyte, 1024 bytes.
     */
    public static final int KILOBYTE = 1024;

}
