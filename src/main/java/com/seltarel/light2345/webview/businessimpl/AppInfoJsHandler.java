package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.session.SessionManager;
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
        ClipboardUtils.copyToClipboard(AppContextHolder.getApplication2(), data);
        return JsonResults.createCodeObject(200);
    }

    /**
     * 　生成兑换校验值（coin + uid + salt 的 CRC32）
     * @param data {"coin":...}
     */
    public static JSONObject createExchangeCheck(String data) {
        if(TextUtils.isEmpty(data))
            return JsonResults.createCodeObject(405);
        JSONObject clientParams = JsonUtils.parseJsonObject(data);
        if (clientParams == null) {
            return JsonResults.createCodeObject(405);
        }
        String checkKey =
        clientParams.getString("coin") + SessionManager.getInstance().getUid() + AppContextHolder.getApplication2().getString(R.string.exchange_salt);
        CRC32 crc32 = new CRC32();
        byte[] keyBytes = checkKey.getBytes();
        crc32.update(keyBytes);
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
        result.put("networkType", NetworkUtils2.getNetworkType(AppContextHolder.getApplication2()));
        return result;
    }
}
