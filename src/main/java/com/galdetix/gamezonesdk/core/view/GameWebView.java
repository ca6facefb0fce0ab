package com.galdetix.gamezonesdk.core.view;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zensanor.xbridge.XBridge;

/**
 * 游戏页 WebView
 */
public class GameWebView extends BridgeWebView {
    /**
     * 页面的 XBridge，用于推送登录状态等
     */
    public XBridge xBridge;

    public GameWebView(Context context) {
        super(context);
    }
}
