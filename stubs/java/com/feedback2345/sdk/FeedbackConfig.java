// Stand-in for the 2345 feedback SDK's settings (com.feedback2345.sdk.FeedbackConfig).
package com.feedback2345.sdk;

public class FeedbackConfig {
    private static final FeedbackConfig INSTANCE = new FeedbackConfig();

    String appId;
    String appSecret;
    String userId;
    String editHint;
    int maxImageCount;
    boolean imageEnabled;
    int themeRes;
    boolean lightStatusBar;

    public static FeedbackConfig getInstance() {
        return INSTANCE;
    }

    public FeedbackConfig setAppInfo(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        return this;
    }

    public FeedbackConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public FeedbackConfig setEditHint(String editHint) {
        this.editHint = editHint;
        return this;
    }

    public FeedbackConfig setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
        return this;
    }

    public FeedbackConfig setImageEnabled(boolean imageEnabled) {
        this.imageEnabled = imageEnabled;
        return this;
    }

    public FeedbackConfig setTheme(int themeRes, boolean lightStatusBar) {
        this.themeRes = themeRes;
        this.lightStatusBar = lightStatusBar;
        return this;
    }
}
