package com.galdetix.gamezonesdk.core.bridge;

import com.galdetix.gamezonesdk.core.view.GameWebView;

import java.lang.ref.WeakReference;

/**
 * 持有当前显示的游戏页 WebView，供原生回调（金币弹窗等）通知页面
 */
public class JsBridgeHolder {
    private static final JsBridgeHolder INSTANCE = new JsBridgeHolder();

    public WeakReference<GameWebView> webViewRef;

    public static JsBridgeHolder getInstance() {
        return INSTANCE;
    }

    public GameWebView getWebView() {
        return webViewRef != null ? webViewRef.get() : null;
    }
}
