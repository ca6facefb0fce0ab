package com.zalbevan.os.shell.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalbevan.shell.PluginBridge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 商业化体外广告SDK入口：它的界面都由广告插件提供，本壳没有自己的窗口页面。
 */
public class OsSdk {
    private static OsInitConfig sConfig;

    /**
     * Code 0 when a context and an app (media) id are given, -1 otherwise.
     */
    public static void init(OsInitConfig config) {
        int code = (config != null && config.getContext() != null && !TextUtils.isEmpty(config.getAppId())) ? 0 : -1;
        if (code == 0) {
            sConfig = config;
        }
        if (config != null && config.getInitCallback() != null) {
            config.getInitCallback().onResult(code);
        }
    }

    public static List<String> getOsWindowActivityList() {
        return new ArrayList<>();
    }

    public static Set<Class<? extends Activity>> getAllActivity() {
        return new HashSet<>();
    }

    public static void interceptStartActivity(Intent intent) {
        PluginBridge.getInstance().interceptStartActivity(intent);
    }
}
