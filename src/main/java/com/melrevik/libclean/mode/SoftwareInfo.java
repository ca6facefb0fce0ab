/*
 * Describes one app package: installed version data, store details and latest-version data.
 * toJsonObject turns it into a Gson JsonObject. The constructors give several strings empty values
 * and set hideSoftInfo to true, so toJsonObject leaves out the soft and latest-version fields
 * until hideSoftInfo is cleared.
 */
package com.melrevik.libclean.mode;

import com.google.gson.JsonObject;

import java.util.HashSet;

/**
 * 软件包信息类。
 */
public class SoftwareInfo {
    public static final int FLAG_0 = 0;
    public static final int FLAG_1 = 0x01;

    public int softId;
    public String softUrl;
    public String softName;
    public int type;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String appName;
    public String remark;
    public int iconSize;
    public long size;

    public String latestSize;

    public boolean isSystem;

    public int canMove;

    public int store;

    public boolean isSelected;
    public int latestVersionCode;
    public String latestVersionName;
    public String iconUrl;
    public long updateTime;

    public boolean hideSoftInfo;

    public int sortOrder;

    public int flag;

    public HashSet<String> tags;

    public String storeLocation;
    public String storeName;
    /**
     * canMove starts at 1. Fields not set here, such as softId, iconUrl and storeLocation, keep
     * the Java defaults of 0, false or null.
     */
    public SoftwareInfo() {
        packageName = "";
        versionName = "";
        appName = "";
        remark = "";
        size = 0;
        updateTime = 0;
        canMove = 1;
        isSelected = false;
        hideSoftInfo = true;
        sortOrder = 0;
    }

    /**
     * Runs the default constructor first so its defaults still apply, then sets the package and
     * version identifiers.
     */
    public SoftwareInfo(String packageName, String versionName, int versionCode) {
        this();
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /**
     * Builds a new object on each call. Null strings such as storeLocation are still added,
     * becoming JSON null. type, remark, isSystem, isSelected, updateTime, sortOrder, tags and
     * storeName are never written.
     */
    public JsonObject toJsonObject() {
        JsonObject jo = new JsonObject();
        jo.addProperty("packageName", packageName);
        jo.addProperty("versionName", versionName);
        jo.addProperty("versionCode", versionCode);
        jo.addProperty("iconSize", iconSize);
        jo.addProperty("appName", appName);
        jo.addProperty("size", size);
        jo.addProperty("canMove", canMove);
        jo.addProperty("store", store);
        jo.addProperty("storeLocation",storeLocation);
        jo.addProperty("flag",flag);

        // Written only when hideSoftInfo is false, which the constructors do not allow.
        if(!hideSoftInfo) {
            jo.addProperty("softId", softId);
            jo.addProperty("softUrl", softUrl);
            jo.addProperty("softName", softName);
            jo.addProperty("latestSize", latestSize);
            jo.addProperty("latestVersionCode", latestVersionCode);
            jo.addProperty("latestVersionName", latestVersionName);
            jo.addProperty("iconUrl", iconUrl);
        }
        return jo;
    }
}
