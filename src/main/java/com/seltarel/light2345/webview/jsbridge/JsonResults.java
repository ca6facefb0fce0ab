/*
 * Builds bridge replies of the form {"code": n}, so 405 becomes {"code":405}.
 */
package com.seltarel.light2345.webview.jsbridge;

import com.alibaba.fastjson.JSONObject;

/**
 * 统一管理 js bridge返回值的code码
 */
public class JsonResults {
    public static JSONObject createCodeObject(int code) {
        JSONObject object = new JSONObject();
        object.put("code", code);
        return object;
    }
}
