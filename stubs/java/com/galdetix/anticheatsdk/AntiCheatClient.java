// Stand-in for the maker's anti-cheat SDK (com.galdetix.anticheatsdk.AntiCheatClient): collects the device info the app fills in.
package com.galdetix.anticheatsdk;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class AntiCheatClient {

    public interface DeviceInfoProvider {
        void fillDeviceInfo(JSONObject deviceInfo);
    }

    private static JSONObject deviceInfo;

    public static synchronized void init(boolean debug, Context context, DeviceInfoProvider provider) {
        JSONObject info = new JSONObject();
        if (provider != null) {
            provider.fillDeviceInfo(info);
        }
        deviceInfo = info;
    }
}
