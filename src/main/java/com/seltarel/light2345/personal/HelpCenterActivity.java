/*
 * Shows the feedback web page as a WebViewActivity reached through the "/user/helpCenter" route.
 * startWebView packs the url and a localized title into a Bundle and asks the deep link launcher
 * to navigate. When no url is given, it falls back to the configured feedback address. The
 * "webview_url" value reaches the url field through the Autowired helper. initViews then hands it
 * to the parent as webviewUrl and initialises the feedback SDK after the parent has set up.
 */
package com.seltarel.light2345.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.sdk.FeedbackSdkHelper;
import com.seltarel.light2345.webview.WebViewActivity;

/**
 * 意见反馈页
 */
@Route(path = "/user/helpCenter", extras = 1)
public class HelpCenterActivity extends WebViewActivity {
    /**
     * The name must match the bundle key written in startWebView and the extra read by the
     * Autowired helper.
     */
    @Autowired(name = "webview_url")
    String url;

    public static void start(Context context) {
        HelpCenterActivity.startWebView(context, H5UrlConfig.feedbackUrl);
    }

    public static void reportEntryClick(Context context){
        // A null context skips both the feedback SDK and the statistics event; otherwise the SDK
        // is opened with the application, not the given context.
        if (context != null) {
            // 统计意见反馈的入口点击量

            // 打开意见反馈
            FeedbackSdkHelper.openFeedback(AppContextHolder.getApplication2());

            StatisticsBuilderImpl.create()
                    .module("yyw")
                    .page("grzx")
                    .location("wyfk")
                    .event("dj")
                    .send();
        }
    }

    /**
     * 打开意见反馈网页，url为空时使用默认地址
     */
    public static void startWebView(Context context, String url) {
        if (context == null) {
            return;
        }
        // Both null and "" fall back to the default feedback address.
        if (TextUtils.isEmpty(url)) {
            url = H5UrlConfig.feedbackUrl;
        }

        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putString("webview_title", context.getString(R.string.setting_feedback));
        DeepLinkLauncher.getInstance().setSession(
                NavigationParams.builder()
                        .setContext(context)
                        .setPath("/user/helpCenter")
                        .setOptions(bundle)
                        .build()
        );
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // The injected url must be copied to webviewUrl before super.initViews, which is expected
        // to load it.
        webviewUrl = url;
        super.initViews(savedInstanceState);

        // 初始化意见反馈
        FeedbackSdkHelper.initFeedback(AppContextHolder.getApplication2());
    }
}
