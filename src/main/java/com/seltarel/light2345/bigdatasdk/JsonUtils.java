package com.seltarel.light2345.bigdatasdk;

import org.json.JSONObject;

class JsonUtils {

    /**
     * null when the text is not a JSON object.
     */
    static JSONObject parseObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
