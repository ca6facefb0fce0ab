/*
 * Carries the app-level identity (id, key and name) and an Android Context, together with a
 * HashMap of extra named parameters.
 */
package com.zalbevan.protocol.core;

import android.content.Context;

import java.util.HashMap;

public interface ICloudSdkParam {

    HashMap<String, Object> getParams();

    Context getContext();

    String getAppId();

    String getAppKey();

    String getAppName();
}
