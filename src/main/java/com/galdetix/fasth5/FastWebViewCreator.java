package com.galdetix.fasth5;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView创建工厂类，由接入方实现，WebViewPool通过它创建池中的WebView
 */
public interface FastWebViewCreator {

    /**
     * @param context WebViewPool传入的MutableContextWrapper
     * @return 新建的WebView
     */
    WebView create(Context context);
}
