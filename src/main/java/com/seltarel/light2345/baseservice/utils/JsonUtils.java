/*
 * Null-tolerant wrappers around fastjson's JSON parsing, serializing and typed-getter calls. Parse
 * methods return null for empty input or a null class or type, and every method catches
 * exceptions, prints the stack trace and returns null or a fallback value instead of throwing. The
 * int and boolean getters share this pattern and differ only in the value returned on failure.
 */
package com.seltarel.light2345.baseservice.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

public class JsonUtils {
    public static String getJsonString(JSONObject jsonObject, String key) {
        try {
            // A null jsonObject throws inside the try, so the result is null rather than an
            // exception.
            return jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseObjectWithFeature(String str, Class<T> clazz, Feature feature) {
        if (!TextUtils.isEmpty(str) && clazz != null) {
            try {
                // The single feature is wrapped in a one-element array, the form this parseObject
                // overload takes.
                return JSON.parseObject(str, clazz, new Feature[]{feature});
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static <T> T parseObject(String str, Class<T> clazz) {
        if (!TextUtils.isEmpty(str) && clazz != null) {
            try {
                return JSON.parseObject(str, clazz);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Empty input and malformed JSON both give null, so a null result does not tell the two apart.
     */
    public static JSONObject parseJsonObject(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return JSON.parseObject(str);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    public static int getIntValue(JSONObject jsonObject, String key) {
        try {
            // fastjson gives 0 for a missing or null key, while -1 comes only from a thrown
            // exception, such as a null object or an unconvertible value.
            return jsonObject.getIntValue(key);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns null for empty input, a null class or a parse error, never an empty list in those
     * cases.
     */
    public static <T> List<T> parseArray(String str, Class<T> clazz) {
        if (!TextUtils.isEmpty(str) && clazz != null) {
            try {
                return JSON.parseArray(str, clazz);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static <T> T parseObjectByType(String str, TypeReference<T> typeReference) {
        if (!TextUtils.isEmpty(str) && typeReference != null) {
            try {
                return JSON.parseObject(str, typeReference);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static String toJsonString(Object obj) {
        if (obj != null) {
            try {
                return JSON.toJSONString(obj);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The filter and features go directly to the serializer; a null object gives null without
     * calling it.
     */
    public static String toJsonStringWithFilter(Object obj, SerializeFilter serializeFilter, SerializerFeature... serializerFeatures) {
        if (obj != null) {
            try {
                return JSON.toJSONString(obj, serializeFilter, serializerFeatures);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static String toJsonStringWithFeatures(Object obj, SerializerFeature... serializerFeatures) {
        try {
            // Unlike toJsonString, a null obj is passed straight to the serializer rather than
            // short-circuited to null.
            return JSON.toJSONString(obj, serializerFeatures);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup as getIntValue, but the caller chooses the value returned when an exception
     * occurs; a missing key still gives 0, not defaultValue.
     */
    public static int getIntOrDefault(JSONObject jsonObject, String key, int defaultValue) {
        try {
            return jsonObject.getIntValue(key);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }


    public static boolean getBoolean(JSONObject jsonObject, String key) {
        // Failure maps to false, so a stored false cannot be told apart from an error.
        return getBooleanOrDefault(jsonObject, key, false);
    }

    /**
     * defaultValue is returned only when an exception occurs, such as a null object or an
     * unconvertible value.
     */
    public static boolean getBooleanOrDefault(JSONObject jsonObject, String key, boolean defaultValue) {
        try {
            return jsonObject.getBooleanValue(key);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
