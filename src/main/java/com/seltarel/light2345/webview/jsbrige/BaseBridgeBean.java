package com.seltarel.light2345.webview.jsbrige;

/**
 * A bridge answer to the page: a code and its data.
 */
public class BaseBridgeBean<T> {
    public int code;
    public T data;
}
