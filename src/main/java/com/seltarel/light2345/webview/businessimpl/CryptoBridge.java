/*
 * Encrypts and decrypts strings for the page through CacheKeyCrypto. Requests arrive as
 * comma-separated strings whose first field picks primary ("1") or secondary ("2") mode. encrypt
 * takes the mode and a payload; decrypt takes the mode and the cipher text, with an optional
 * version between them. A missing version defaults to "3", and an unsupported version or malformed
 * request yields code 405.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.seltarel.light2345.baseservice.core.network.CacheKeyCrypto;
import com.seltarel.light2345.baseservice.core.network.DeviceInfoHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

/**
 * 加解密交互
 */
public class CryptoBridge {
    /**
     * "1" selects the primary path (isPrimary true) and "2" the secondary; any other first field
     * is rejected.
     */
    private static final String MODE_PRIMARY = "1";
    private static final String MODE_SECONDARY = "2";

    /**
     * If the payload parses as a JSON object, its "version" is read and device common parameters
     * are added under commonParamJson before re-serialising. Otherwise the raw text is encrypted
     * unchanged with the default version.
     */
    private static JSONObject encryptJsonParams(boolean isPrimary, String jsonParams) {
        JSONObject resultData = new JSONObject();
        JSONObject cacheJsonObject = JsonUtils.parseJsonObject(jsonParams);
        String version = null;
        String cacheText = jsonParams;
        if (cacheJsonObject != null) {
            version = cacheJsonObject.getString("version");
            cacheJsonObject.put("commonParamJson", DeviceInfoHelper.getCommonParams(AppContextHolder.getApplication2()));
            // WriteMapNullValue keeps keys whose values are null, so the encrypted text carries
            // every key the page sent.
            cacheText = JSON.toJSONString(cacheJsonObject, SerializerFeature.WriteMapNullValue);
        }
        // A version is checked only when the page supplies one; the default "3" is used without an
        // isSupportedVersion call.
        if (version == null) {
            version = "3";
        } else if (!CacheKeyCrypto.isSupportedVersion(version)) {
            resultData.put("code", 405);
            return resultData;
        }

        resultData.put("encryptText", CacheKeyCrypto.encrypt(version, isPrimary, cacheText));
        resultData.put("version", version);
        resultData.put("code", 200);
        return resultData;
    }

    /**
     * 接口交互加密
     */
    public static JSONObject encrypt(String encryptStr) {
        // An empty request answers 200 with no encryptText, whereas decrypt answers empty input
        // with 405.
        int code = 405;
        if (TextUtils.isEmpty(encryptStr)) {
            code = 200;
        } else {
            // Limit 2 keeps every later comma inside the payload. For example,
            // "1,{\"a\":1,\"b\":2}" splits into "1" and the whole JSON.
            String[] infos = encryptStr.split(",", 2);
            if (infos == null
                    || infos.length != 2
                    || (!TextUtils.equals(infos[0], MODE_PRIMARY)
                    && !TextUtils.equals(infos[0], MODE_SECONDARY))
            ) {
                code = 405;
            } else {
                return encryptJsonParams(TextUtils.equals(infos[0], MODE_PRIMARY), infos[1]);
            }
        }
        return JsonResults.createCodeObject(code);
    }


    //json格式参数解密
    public static JSONObject decrypt(String decryptStr) {
        int code = 405;
        if (!TextUtils.isEmpty(decryptStr)) {
            // Limit 3 tells the two forms apart: "2,abc" gives version "3" and text "abc", while
            // "2,4,abc" gives version "4". A two-field text must therefore hold no comma, since
            // "2,ab,cd" is read as version "ab" with text "cd".
            String[] infos = decryptStr.split(",", 3);
            if (infos == null || !(infos.length == 2 || infos.length == 3)
                    || (!TextUtils.equals(infos[0], MODE_PRIMARY)
                    && !TextUtils.equals(infos[0], MODE_SECONDARY))
            ) {
                code = 405;
            } else {
                String version = null;
                String cacheText = null;
                boolean isPrimary = TextUtils.equals(infos[0], MODE_PRIMARY);
                if (infos.length == 2) {
                    cacheText = infos[1];
                    version = "3";
                } else if (infos.length == 3) {
                    version = infos[1];
                    cacheText = infos[2];
                }
                // An unsupported version falls through to the 405 set at the start.
                if (CacheKeyCrypto.isSupportedVersion(version)) {
                    return decryptWithVersion(isPrimary, cacheText, version);
                }
            }

        }
        return JsonResults.createCodeObject(code);
    }

    /**
     * Always reports 200; whatever CacheKeyCrypto.decrypt returns is stored as plainText without a
     * check.
     */
    private static JSONObject decryptWithVersion(boolean isPrimary, String cacheText, String version) {
        JSONObject resultData = new JSONObject();
        resultData.put("plainText", CacheKeyCrypto.decrypt(version, isPrimary, cacheText));
        resultData.put("code", 200);
        return resultData;
    }

}
