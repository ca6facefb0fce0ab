package com.galdetix.gamezonesdk.bean;

/**
 * 设备信息，由宿主提供（GameSDKConfig.setDeviceCallback），屏幕尺寸由SDK补充
 */
public class DeviceInfo {
    public String channel;
    public String originalChannel;
    public int appCode;
    public String appVersion;
    public int osSdk;
    public String packageName;
    public String uid;
    public String uuid;
    public String deviceId;
    public String imei;
    public String mac;
    public String timestamp;
    public String romOsName;
    public String romOsVersion;
    public String brand;
    public String model;
    public String oem;
    public String osv;
    public String oaid;
    public int width;
    public int height;
    public float density;

    public String getUid() {
        return uid;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public static class Builder {
        private final DeviceInfo info = new DeviceInfo();

        public Builder setChannel(String v) { info.channel = v; return this; }

        public Builder setOriginalChannel(String v) { info.originalChannel = v; return this; }

        public Builder setAppCode(int v) { info.appCode = v; return this; }

        public Builder setAppVersion(String v) { info.appVersion = v; return this; }

        public Builder setOsSdk(int v) { info.osSdk = v; return this; }

        public Builder setPackageName(String v) { info.packageName = v; return this; }

        public Builder setUID(String v) { info.uid = v; return this; }

        public Builder setUUID(String v) { info.uuid = v; return this; }

        public Builder setDeviceId(String v) { info.deviceId = v; return this; }

        public Builder setIMEI(String v) { info.imei = v; return this; }

        public Builder setMAC(String v) { info.mac = v; return this; }

        public Builder setTimestamp(String v) { info.timestamp = v; return this; }

        public Builder setRomOSName(String v) { info.romOsName = v; return this; }

        public Builder setRomOSVersion(String v) { info.romOsVersion = v; return this; }

        public Builder setBrand(String v) { info.brand = v; return this; }

        public Builder setModel(String v) { info.model = v; return this; }

        public Builder setOEM(String v) { info.oem = v; return this; }

        public Builder setOSV(String v) { info.osv = v; return this; }

        public Builder setOaid(String v) { info.oaid = v; return this; }

        public DeviceInfo build() {
            return info;
        }
    }
}
