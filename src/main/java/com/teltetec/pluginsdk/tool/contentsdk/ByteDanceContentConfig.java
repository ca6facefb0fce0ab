/*
 * Holds the settings used to start the AppLog and DP content SDKs, plus csj identifiers, a DP
 * config file name, free-form extras and the ad spacing for multi-channel content.
 * ByteDanceContentHolder reads them through ByteDanceContentSdkImp.getConfig().
 */
package com.teltetec.pluginsdk.tool.contentsdk;

import com.teltetec.pluginsdk.common.INoProGuard;

import java.util.Map;

/**
 * @Description ByteDance content SDK configuration.
 */

public class ByteDanceContentConfig implements INoProGuard {
    //--------------公共配置--------------

    public String appLogAppId;
    /**
     * appLogAppId and appLogChannel go together into the AppLog InitConfig constructor, and only
     * when StarNewsShell.isInitAbTest is set.
     */
    public String appLogChannel;
    /**
     * dpAppId, dpPartner and dpSecureKey feed the DPSdkConfig builder in the holder's init.
     */
    public String dpAppId;
    public String dpAppName;
    public String dpPartner;
    public String dpSecureKey;

    public boolean needInitAppLog = false;
    /**
     * 穿山甲的AppId
     */
    public String csjAppId;
    /**
     * 穿山甲的AppName
     */
    public String csjAppName;
    /**
     * DP SDK的配置文件名
     */
    public String configFileName;

    /**
     * Untyped key/value bag; any reader must cast its values itself.
     */
    public Map<String, Object> extras;
    //--------------内容配置--------------

    /**
     * 多频道内容，频道中插入信息流广告的间隔位置
     */
    public int adOffsetInMultiChannel;

    @Override
    public String toString() {
        // adOffsetInMultiChannel is not included in this text.
        return "ByteDanceContentConfig{" +
                "appLogAppId='" + appLogAppId + '\'' +
                ", appLogChannel='" + appLogChannel + '\'' +
                ", dpAppId='" + dpAppId + '\'' +
                ", dpAppName='" + dpAppName + '\'' +
                ", dpPartner='" + dpPartner + '\'' +
                ", dpSecureKey='" + dpSecureKey + '\'' +
                ", needInitAppLog=" + needInitAppLog +
                ", csjAppId=" + csjAppId +
                ", csjAppName=" + csjAppName +
                ", configFileName=" + configFileName +
                ", extras=" + extras +
                '}';
    }
}
