/*
 * Notifies callers when a payment URL's target app cannot launch.
 */
package com.seltarel.light2345.webview.interfaces;

/**
 * 支付应用回调接口
 */
public interface IPayAppCallback {

    void onWeixinNotInstall(String payUrl);

    void onAliPayNotInstall(String payUrl);
}
