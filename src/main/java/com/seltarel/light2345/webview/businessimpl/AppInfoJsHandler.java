/*
 * Static bridge handlers that answer web page calls about the app and the device. Each one takes
 * the page's raw JSON string, or no input, reads app-wide singletons such as the application
 * context, the session and the globals, and returns a fastjson object whose code field reports the
 * outcome. The methods keep no state of their own, so they can be called in any order. Bad input
 * is answered with 405, a failed package lookup with 407 and a failed device-info build with 411,
 * while 200 means success.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.core.network.DeviceInfoHelper;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ClipboardUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

import java.util.zip.CRC32;

/**
 * 应用程序信息
 *
 */
public class AppInfoJsHandler {

    /**
     * 　向系统剪贴板中写入数据
     * @param data 要写入的文本
     */
    public static JSONObject saveValue(String data) {
        // The text is passed on exactly as given, an empty string included, and the reply is 200
        // no matter what copyToClipboard does with it.
        ClipboardUtils.copyToClipboard(AppContextHolder.getApplication2(), data);
        return JsonResults.createCodeObject(200);
    }

    /**
     * 　生成兑换校验值（coin + uid + salt 的 CRC32）
     * @param data {"coin":...}
     */
    public static JSONObject createExchangeCheck(String data) {
        // Empty or unparseable input answers 405 before any session or resource lookup is made.
        if(TextUtils.isEmpty(data))
            return JsonResults.createCodeObject(405);
        JSONObject clientParams = JsonUtils.parseJsonObject(data);
        if (clientParams == null) {
            return JsonResults.createCodeObject(405);
        }
        // The key is plain concatenation in the order coin, uid, salt, with no separator. For
        // example, coin 10 and uid 5 give 105 followed by the salt text, so whoever checks the
        // value must join the parts the same way. A missing coin field is joined as the text null.
        String checkKey =
        clientParams.getString("coin") + SessionManager.getInstance().getUid() + AppContextHolder.getApplication2().getString(R.string.exchange_salt);
        CRC32 crc32 = new CRC32();
        // getBytes without a charset uses the platform default encoding, so for non-ASCII input
        // the CRC depends on that encoding.
        byte[] keyBytes = checkKey.getBytes();
        crc32.update(keyBytes);
        // CRC32.getValue holds an unsigned 32-bit value in a long, so the string is a decimal from
        // 0 to 4294967295 and is never negative.
        String checkValue = String.valueOf(crc32.getValue());
        JSONObject checkData = new JSONObject();
        checkData.put("checkValue", checkValue);
        JSONObject result = new JSONObject();
        result.put("code", 200);
        result.put("data", checkData);
        return result;
    }
    /**
     * 获取应用程序版本号
     * @param data 包名
     */
    public static JSONObject getVersionCode(String data) {
        JSONObject result = new JSONObject();
        int code;
        // The codes are 405 for an empty package name, 407 when the lookup yields -1, and
        // otherwise 200 with the version under the lowercase key versioncode.
        if(TextUtils.isEmpty(data)) {
            code = 405;
        } else {
            int versionCode = PackageUtils.getPackageVersionCode(AppContextHolder.getApplication2(), data);
            if(versionCode==-1){
                code = 407;
            }else{
                code = 200;
                result.put("versioncode",versionCode);
            }

        }
        result.put("code", code);
        return result;
    }

    /**
     * 返回网络类型
     */
    public static JSONObject getNetworkType() {
        JSONObject result = new JSONObject();
        result.put("code", 200);
        // Whatever NetworkUtils2 returns is passed through unchanged, and the code is always 200.
        result.put("networkType", NetworkUtils2.getNetworkType(AppContextHolder.getApplication2()));
        return result;
    }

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
