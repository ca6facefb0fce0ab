package com.galdetix.libwebviewparam.response;

import org.json.JSONObject;

/**
 * js 调用的应答：{"code":code,"data":data}
 */
public class JsResponse {

    public static String create(JSONObject data, int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            if (data != null) {
                result.put("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static String success(JSONObject data) {
        return create(data, 200);
    }

    public static String emptySuccess() {
        return create(null, 200);
    }
}
