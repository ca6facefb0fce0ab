package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.core.network.DeviceInfoHelper;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

public class AppInfoJsHandler2 {
    /**
     * H5获取应用信息（设备信息、应用名、状态栏高度）
     */
    public static JSONObject getAppInfo(Activity activity) {
        // The result always carries a code: 200 when every field was filled, 411 when any step
        // threw. On 411 the "data" key is absent, because it is put only after all three appInfo
        // fields succeed.
        JSONObject jsData = new JSONObject();
        try {
            jsData.put("code", 200);
            JSONObject appInfo = DeviceInfoHelper.getDeviceInfo(AppContextHolder.getApplication2());
            appInfo.put("appName", AppContextHolder.getApplication2().getString(R.string.app_name));
            appInfo.put("statusBarHeight", StatusBarUtil.getStatusBarHeight(activity));
            jsData.put("data", appInfo);
        } catch (Exception e) {
            e.printStackTrace();
            jsData.put("code", 411);
        }
        return jsData;
    }

    /**
     * H5获取主包信息和补丁版本信息
     */
    public static JSONObject getAppVersionInfo() {
        // No try block here, so the result is always code 200. The patch fields appear only when
        // hot patching is enabled, so the page must treat them as optional.
        JSONObject jsData = new JSONObject();
        //主包版本信息
        jsData.put("code", 200);
        jsData.put("appVersionCode", AppGlobals.appVersionCode);
        jsData.put("appVersionName", AppGlobals.appVersionName);
        //补丁包版本信息
        if (MagicianUpdateHelper.isHotPatchEnabled()) {
            jsData.put("patchVersionCode", MagicianUpdateHelper.getPatchVersionCode());
            jsData.put("patchVersionName", MagicianUpdateHelper.getPatchVersionName());
        }
        return jsData;
    }
}
