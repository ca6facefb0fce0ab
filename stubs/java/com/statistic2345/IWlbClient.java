// Stand-in for the 2345 WLB statistics SDK client (com.statistic2345.IWlbClient): writes each event to the log.
package com.statistic2345;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class IWlbClient implements com.statistic2345.internal.client.ability.IClientImpl {

    private static final String TAG = "WlbStatistic";

    final String projectName;
    final String channel;
    final Context context;
    String phone = "";
    String passId = "";

    IWlbClient(Builder builder) {
        this.projectName = builder.projectName;
        this.channel = builder.channel;
        this.context = builder.context.getApplicationContext();
    }

    public void onPageStart(String pageName) {
        record("page start " + pageName);
    }

    public void onPageEnd(String pageName) {
        record("page end " + pageName);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public void reportError(String eventId, Throwable throwable) {
        reportError(eventId, Log.getStackTraceString(throwable));
    }

    public void onSelfDefinedEvent(JSONObject json) {
        record("self-defined " + json);
    }

    /** The header each report carries: device, build and the ids this client knows. */
    public JSONObject getHeaderInfo() {
        JSONObject header = new JSONObject();
        try {
            android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
            header.put("build_date", android.os.Build.TIME);
            header.put("manufacturer", android.os.Build.MANUFACTURER);
            header.put("brand", android.os.Build.BRAND);
            header.put("incremental", android.os.Build.VERSION.INCREMENTAL);
            header.put("device_model", android.os.Build.MODEL);
            header.put("hardware", android.os.Build.HARDWARE);
            header.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
            header.put("uuid", WlbInfoUtils.getWlbUUid(context, ""));
            header.put("android_id", WlbInfoUtils.getAndroidID(context, ""));
            header.put("channel", channel);
            header.put("phone", phone);
            header.put("passid", passId);
        } catch (org.json.JSONException ignored) {
            // keys are fixed strings: put cannot fail
        }
        return header;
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
