/*
 * Singleton that sends a named event under a category. It takes the scene from the param's "scene"
 * key and adds all param entries to the event.
 */
package com.bytedance.sdk.dp.init;

import android.text.TextUtils;

import com.bytedance.sdk.dp.impl.log.EventLog;
import com.bytedance.sdk.dp.proguard.util.JsonUtil;

import org.json.JSONObject;

/**
 * 事件上报工具类
 */
public class EventReporter {

    /**
     * Volatile together with the double check in getInstance, so a thread that sees a non-null
     * instance sees it fully built.
     */
    private static volatile EventReporter instance;

    private EventReporter() {

    }

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    public void reportEvent(String category, String name, JSONObject param) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(name)) {
            return;
        }
        // A null param gives a null scene instead of a lookup.
        EventLog.create(category, name, param != null ? JsonUtil.getString(param, "scene", null) : null)
                .putAll(param)
                .send();
    }
}
