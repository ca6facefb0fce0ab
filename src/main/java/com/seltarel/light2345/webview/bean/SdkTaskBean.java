package com.seltarel.light2345.webview.bean;

/**
 * A news/task page to open in NormalWebViewActivity, as the task SDK passes it in JSON.
 */
public class SdkTaskBean {
    public String mediaId;
    public boolean key_show_bar;
    public String url;
}
