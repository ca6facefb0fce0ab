package com.seltarel.light2345.bigdatasdk;

import android.content.Context;

import com.seltarel.light2345.bigdatasdk.model.ReportRecord;

/**
 * A reporting client for one project: its keys, the app values sent in every header and how the
 * reported objects become JSON.
 */
public class ReportSDKClient {

    public interface JsonProcessor {
        String toJSONString(Object object);
    }

    public interface StatusListener {
        void onStatus(ReportRecord record, int status);
    }

    private final Context context;
    private final String project;
    private final String key;
    private boolean encrypt;
    private String encryptProject;
    private String encryptKey;
    private String appVersion;
    private String appVersionCode;
    private String channel;
    private String uid;
    private JsonProcessor jsonProcessor;
    private HeaderInterceptor headerInterceptor;
    private StatusListener statusListener;
    private ReportConfig config = new ReportConfig();
    private ReportManager reportManager;
    private static String appChannel;

    public ReportSDKClient(Context context, String project, String key) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.project = project;
        this.key = key;
    }

    public Context getContext() {
        return context;
    }

    public String getProject() {
        return project;
    }

    public String getKey() {
        return key;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public String getEncryptProject() {
        return encryptProject;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getChannel() {
        return channel == null ? appChannel : channel;
    }

    /** The app's channel, sent by every client that has no channel of its own. */
    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    public ReportSDKClient setJsonProcessor(JsonProcessor jsonProcessor) {
        this.jsonProcessor = jsonProcessor;
        return this;
    }

    /** Sends data at once. */
    public <T> void reportObject(String module, T data) {
        getReportManager().reportObject(module, data);
    }

    /** Sends data with the module's next batch (see ReportConfig). */
    public <T> void batchObject(String module, T data) {
        getReportManager().batchObject(module, data);
    }

    /** Sends JSON text at once. */
    public void reportString(String module, String data) {
        getReportManager().reportString(module, data);
    }

    public String getUid() {
        return uid;
    }

    public JsonProcessor getJsonProcessor() {
        return jsonProcessor;
    }

    public HeaderInterceptor getHeaderInterceptor() {
        return headerInterceptor;
    }

    StatusListener getStatusListener() {
        return statusListener;
    }

    ReportConfig getConfig() {
        return config;
    }

    synchronized ReportManager getReportManager() {
        if (reportManager == null) {
            reportManager = new ReportManager(this);
        }
        return reportManager;
    }
}
