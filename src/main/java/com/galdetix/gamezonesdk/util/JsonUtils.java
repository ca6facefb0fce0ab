/*
 * Wraps Gson to convert between JSON text, beans and lists, and adds static helpers for reading a
 * JsonObject. The instance methods use the static gson field, which is set only when a JsonUtils
 * is constructed. GsonHolder.INSTANCE constructs one when first touched, and any later
 * construction replaces the field. Parse and conversion errors are printed and turned into null,
 * an empty string or -1 rather than thrown.
 */
package com.galdetix.gamezonesdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

    /**
     * Null until the first constructor call, and shared by every instance.
     */
    public static Gson gson;

    public JsonUtils() {
        gson = new Gson();
    }

    /**
     * 使用单例静态内部类创建,既解决了懒加载的问题,也解决了多线程的问题
     */
    public static class GsonHolder {
        public static final JsonUtils INSTANCE = new JsonUtils();
    }

    public static JsonObject parseObject(String jsonText) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(jsonText);
            // getAsJsonObject throws when the text parses to an array or a primitive, so that case
            // also returns null.
            return jsonElement.getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将json字符串转换为Javabean
     * @param jsonData  json串
     * @param type      类型
     * @param <T>       泛型
     */
    public <T> T fromJson(String jsonData, Class<T> type) {
        T bean = null;
        // Empty text or an unset gson returns null without parsing.
        if (TextUtils.isEmpty(jsonData) || gson == null) {
            return bean;
        }
        try {
            bean = gson.fromJson(jsonData, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 将对象转Json
     * @param object 任意对象
     * @return String
     */
    public String toJson(Object object) {
        String json = "";
        if (object == null) {
            return json;
        }
        if (gson == null) {
            return json;
        }
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 将Json解析成List
     * @param jsonData  json串
     * @param type      类型
     * @param <T>       泛型
     */
    public <T> List<T> fromJsonList(String jsonData, Type type) {
        // A null type or empty text returns null. The type must describe the whole list, for
        // example one obtained from a Gson TypeToken.
        if (TextUtils.isEmpty(jsonData) || type == null) {
            return null;
        }
        if (gson == null) {
            return null;
        }
        List<T> bean = null;
        try {
            bean = gson.fromJson(jsonData, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static float getFloat(JsonObject jsonObject, String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                // A missing key makes get return null, and a null jsonObject or a non-numeric
                // value also throws; all of these are caught.
                return jsonObject.get(key).getAsFloat();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // -1 marks an empty key or a failed read, so a stored -1 cannot be told apart from a
        // failure.
        return -1f;
    }

}
