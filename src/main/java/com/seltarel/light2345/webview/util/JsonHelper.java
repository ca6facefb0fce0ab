package com.seltarel.light2345.webview.util;

import com.google.gson.Gson;

import java.util.Map;

/**
 * One shared Gson for the news bridges' JSON.
 */
public class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();
    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public Map toMap(String json) {
        return gson.fromJson(json, Map.class);
    }
}
