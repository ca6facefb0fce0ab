/*
 * Builds a ShellSdkConfig from the packaged asset cloud_ad_config.json. Non-empty project name and
 * SDK version arguments are written into the parsed JSON. The JSON is then serialised back as the
 * config's raw text. Any read or parse failure is logged and returns null, so callers must handle
 * a missing config.
 */
package com.zalbevan.shell.setup;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalbevan.shell.ShellSdkConfig;
import com.zalbevan.shell.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class CloudAdConfigLoader {

    private static final String SDK_VERSION_KEY = "openSdkVer";
    private static final String PROJECT_NAME_KEY = "wlbProjectName";

    @Nullable
    public static ShellSdkConfig loadConfig(@NonNull Context context, String projectName, String sdkVersion) {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("cloud_ad_config.json"));
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder result = new StringBuilder();
            // Lines are joined with no separator; the JSON still parses because line breaks are
            // only whitespace between tokens.
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            //解析json
            JSONObject jsonObject = new JSONObject(result.toString());
            // A null or empty argument leaves whatever value the asset already holds for this key.
            if (!TextUtils.isEmpty(projectName)) {
                // 项目名
                jsonObject.put(PROJECT_NAME_KEY, projectName);
            }
            if (!TextUtils.isEmpty(sdkVersion)) {
                // sdk版本
                jsonObject.put(SDK_VERSION_KEY, sdkVersion);
            }
            // optString gives an empty string when appId or pluginJarChannel is absent instead of
            // throwing; the third argument is the whole JSON including the overrides above.
            return new ShellSdkConfig(jsonObject.optString("appId"), jsonObject.optString("pluginJarChannel"), jsonObject.toString());
        } catch (Exception e) {
            // Covers a missing asset as well as malformed JSON; both end in null.
            Logger.error("getConfig", "fail: ", e);
            return null;
        }
    }
}
