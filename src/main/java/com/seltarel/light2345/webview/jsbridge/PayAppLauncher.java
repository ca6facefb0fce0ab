/*
 * Hands payment URLs from the web view to the WeChat or Alipay apps through a VIEW intent, and
 * reports when launching fails.
 */
package com.seltarel.light2345.webview.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.webview.interfaces.IPayAppCallback;

public class PayAppLauncher {

    private static final String WEIXIN_PREFIX = "weixin://wap/pay?";
    private static final String ALIPAYS_PREFIX = "alipays:";
    private static final String ALIPAY_PREFIX = "alipay";

    /**
     * Returns true whenever the URL has a payment prefix, even when the launch failed, and false
     * otherwise, so true means the URL was taken as a payment link.
     */
    public static boolean openPayApp(WebView view, String payUrl, IPayAppCallback callback) {
        if (view == null) {
            return false;
        }
        Context appContext = view.getContext();
        if (appContext == null || TextUtils.isEmpty(payUrl)) {
            return false;
        }
        if (payUrl.startsWith(WEIXIN_PREFIX)) {
            // A failed start means no app handles the URL; the user gets a toast and the callback
            // gets the URL.
            try {
                appContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(payUrl)));
            } catch (Exception e) {
                ToastUtils.showLongToast("请先安装微信");
                if (callback != null) {
                    callback.onWeixinNotInstall(payUrl);
                }
            }
            return true;
        }
        // Any URL beginning with alipay matches here, and a failure is reported only through the
        // callback, with no toast.
        if (payUrl.startsWith(ALIPAYS_PREFIX) || payUrl.startsWith(ALIPAY_PREFIX)) {
            try {
                appContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(payUrl)));
            } catch (Exception e) {
                if (callback != null) {
                    callback.onAliPayNotInstall(payUrl);
                }
            }
            return true;
        }
        return false;
    }
}
