// Stand-in for the 2345 WLB statistics SDK client (com.statistic2345.IWlbClient): writes each event to the log.
package com.statistic2345;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class IWlbClient implements com.statistic2345.internal.client.ability.IClientImpl {

    private static final String TAG = "WlbStatistic";

    final String projectName;
    final String channel;

    IWlbClient(Builder builder) {
        this.projectName = builder.projectName;
        this.channel = builder.channel;
    }

    public void onSdkLaunch() {
        record("launch");
    }

    public void onEvent(String eventId) {
        record("event " + eventId);
    }

    public void onCustomEvent(JSONObject json) {
        record("custom " + json);
    }

    public WlbPropEvent newPropEvent(String eventId) {
        return new WlbPropEvent(this, eventId);
    }

    public void reportError(String message, String detail) {
        record("error " + message + "\n" + detail);
    }

    public void setVersionCode(int versionCode) {
        record("versionCode " + versionCode);
    }

    public void setVersionName(String versionName) {
        record("versionName " + versionName);
    }

    @Override
    public void flushAndSendNow() {
        record("flush");
    }

    public String getProjectName() {
        return projectName;
    }

    void record(String line) {
        Log.d(TAG, projectName + "/" + channel + ": " + line);
    }

    public static class Builder {
        final Context context;
        String projectName;
        String appKey;
        String module;
        String versionName;
        int versionCode;
        String channel;

        Builder(Context context) {
            this.context = context;
        }

        public Builder projectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public IWlbClient build() {
            return new IWlbClient(this);
        }
    }
}
