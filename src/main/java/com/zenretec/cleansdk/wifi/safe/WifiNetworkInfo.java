/*
 * Holds one WiFi network's SSID, signal level, encryption flag and trusted flag. The constructor
 * sets them and the getters only read them.
 */
package com.zenretec.cleansdk.wifi.safe;

/**
 * WiFi网络信息
 *
 */
public class WifiNetworkInfo {

    /**
     * 是否可信
     */
    private boolean trusted;

    /**
     * 是否加密
     */
    private boolean secure;

    /**
     * 名称
     */
    private String ssid;

    /**
     * 等级
     */
    private int level;

    public boolean getTrusted() {
        return trusted;
    }

    public boolean getSecure() {
        return secure;
    }

    public int getLevel() {
        return level;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * The parameters are ordered differently from the fields: secure comes first and trusted last,
     * so callers must pass the booleans in this order.
     */
    public WifiNetworkInfo(boolean secure, String ssid, int level, boolean trusted) {
        this.secure = secure;
        this.ssid = ssid;
        this.level = level;
        this.trusted = trusted;
    }
}
