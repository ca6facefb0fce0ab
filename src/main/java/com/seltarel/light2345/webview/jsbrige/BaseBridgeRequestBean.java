package com.seltarel.light2345.webview.jsbrige;

/**
 * A call from Java into the page: the method and its data.
 */
public class BaseBridgeRequestBean {
    public String method;
    public Object data;
}
