/*
 * Holds the display and download data for one app: names, two version codes, remote and local APK
 * locations, an icon URL and an icon bitmap. It travels between Android components as a
 * Parcelable. writeToParcel and CREATOR must keep the same field order: four strings, two ints and
 * four more strings, then two one-element boolean arrays, then the bitmap. The getters and setters
 * wrap public fields, which callers can also set directly.
 */
package com.melrevik.libclean.mode;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {

    public String appName;
    public String packageName;
    public String appSize;
    public String versionName;
    public int latestVersionCode;
    public int curVersionCode;
    public String apkUrl;
    public String apkLocUrl;
    public String appIconUrl;
    public String description;
    public Bitmap appIcon;
    public boolean isUnionSoftware;
    public boolean isDown;

    public void setVersionName(String mVersionName) {
        this.versionName = mVersionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setCurVersionCode(int appVersionCode) {
        this.curVersionCode = appVersionCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setApkLocUrl(String apkLocUrl) {
        this.apkLocUrl = apkLocUrl;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public int getCurVersionCode() {
        return curVersionCode;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setUnionSoftware(boolean isUnion) {
        this.isUnionSoftware = isUnion;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setLatestVersionCode(int lastestVersionCode) {
        this.latestVersionCode = lastestVersionCode;
    }

    public void setDown(boolean isDown) {
        this.isDown = isDown;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getApkLocUrl() {
        return apkLocUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isUnionSoftware() {
        return isUnionSoftware;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    @Override
    public String toString() {
        // Prints every field, with the bitmap shown through its own toString; latestVersionCode
        // appears under the label lastestVersionCode.
        return "AppInfo [appName=" + appName + ", packageName=" + packageName
                + ", appSize=" + appSize + ", versionName=" + versionName
                + ", lastestVersionCode=" + latestVersionCode
                + ", curVersionCode=" + curVersionCode + ", apkUrl=" + apkUrl
                + ", apkLocUrl=" + apkLocUrl + ", appIconUrl=" + appIconUrl
                + ", description=" + description + ", appIcon=" + appIcon
                + ", isUnionSoftware=" + isUnionSoftware + ", isDown=" + isDown
                + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0, so the CONTENTS_FILE_DESCRIPTOR bit is not reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null parcel is ignored and nothing is written.
        if (null == dest) {
            return;
        }

        // The write order here is the read order in CREATOR; adding, removing or moving a field on
        // only one side shifts every later read onto the wrong field.
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(appSize);
        dest.writeString(versionName);
        dest.writeInt(latestVersionCode);
        dest.writeInt(curVersionCode);
        dest.writeString(apkUrl);
        dest.writeString(apkLocUrl);
        dest.writeString(appIconUrl);
        dest.writeString(description);
        // Each flag goes into its own one-element array, so the reader must read two separate
        // arrays of length 1, in this order.
        dest.writeBooleanArray(new boolean[]{isUnionSoftware});
        dest.writeBooleanArray(new boolean[]{isDown});
        // The icon is written last and may be null; writeParcelable records the null, and
        // readParcelable then returns null.
        dest.writeParcelable(appIcon, flags);
    }

    /**
     * Rebuilds an AppInfo through its setters, in the order writeToParcel used.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            AppInfo appInfo = new AppInfo();

            appInfo.setAppName(source.readString());
            appInfo.setPackageName(source.readString());
            appInfo.setAppSize(source.readString());
            appInfo.setVersionName(source.readString());
            appInfo.setLatestVersionCode(source.readInt());
            appInfo.setCurVersionCode(source.readInt());

            appInfo.setApkUrl(source.readString());
            appInfo.setApkLocUrl(source.readString());
            appInfo.setAppIconUrl(source.readString());
            appInfo.setDescription(source.readString());

            // Sized 1 to match the single value written for each flag.
            boolean[] boolUnion = new boolean[1];
            source.readBooleanArray(boolUnion);
            appInfo.setUnionSoftware(boolUnion[0]);

            boolean[] boolDown = new boolean[1];
            source.readBooleanArray(boolDown);
            appInfo.setDown(boolDown[0]);

            // Bitmap's class loader is passed so the icon's creator can be found.
            Bitmap ico = source.readParcelable(Bitmap.class.getClassLoader());

            appInfo.setAppIcon(ico);

            return appInfo;
        }

        @Override
        public AppInfo[] newArray(int size) {
            // Typed empty array of the requested size, as the Parcelable contract requires.
            return new AppInfo[size];
        }
    };

}
