/*
 * Adapts the bridge's public handler to this app. It supplies the channel, login state, user id
 * and cookie to pages, opens new windows through deep links, and routes custom calls to a
 * JsProcessor. Custom calls arrive as JSON with method and params fields, and their results or a
 * 405 code go back through the bridge callback.
 */
package com.seltarel.light2345.webview.jsbridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zensanor.xbridge.H5AppInfo;
import com.zensanor.xbridge.H5UserInfo;
import com.zensanor.xbridge.PublicHandler;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.webview.interfaces.IMainWebView;
import com.seltarel.light2345.webview.JsProcessor;

import java.util.HashMap;

import org.json.JSONObject;

public class PublicJsHandler extends PublicHandler {
    private static final String TAG = "CustomPublicHandler";
    private JsProcessor apiDispatcher;


    public PublicJsHandler(JsProcessor apiDispatcher) {
        this.apiDispatcher = apiDispatcher;
    }

    /**
     * Screens marked with IMainWebView ignore a page's request to close them; all others use the
     * base behavior.
     */
    @Override
    public void closeWindow(Context activity, JSONObject json) {
        if (activity instanceof IMainWebView) {
            return;
        }
        super.closeWindow(activity, json);
    }

    @Override
    public H5AppInfo getAppInfo(Context context, JSONObject param) {
        // Only the channel is replaced; the rest of the app info comes from the base handler.
        H5AppInfo appInfo = super.getAppInfo(context, param);
        appInfo.channel = ChannelUtils.getChannel();
        return appInfo;
    }

    @Override
    public void handlerCustom(Context context, String data, CallBackFunction callBackFunction) {
        Logger.t(TAG).d("data:" + data+",CallBackFunction:"+callBackFunction);
        // Without a callback no reply could be sent, so the call is dropped unprocessed.
        if (null == callBackFunction) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            // Empty data is answered with the bare string 405, not a JSON object.
            callBackFunction.onCallBack(String.valueOf(405));
            return;
        }
        try {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(data);
            String jsMethod = json.getString("method");
            String jsParams = json.getString("params");
            // A null result sends nothing here, leaving any reply to the processor through the
            // callback it was given.
            JSON result = apiDispatcher.processJsCall(jsMethod, jsParams, callBackFunction);
            if (null != result) {
                callBackFunction.onCallBack(result.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                JSONObject result = new JSONObject();
                result.put("code", 405);
                callBackFunction.onCallBack(result.toString());
            } catch (Exception ex) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void goToLogin(Context activity, JSONObject json) {
    }


    @Override
    public H5UserInfo getPublicUserInfo(Context context, JSONObject param) {
        H5UserInfo userInfo = new H5UserInfo();
        // Pages get the session's cookie uid as passId and the login cookie under extra.cookie.
        userInfo.passId = SessionManager.getInstance().getCookieUid();
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("cookie", LoginSessionManager.getInstance().getCookie());
        userInfo.extra = extraInfo;
        return userInfo;
    }


    @Override
    public void openUrlInNewWindow(Context context, String data, JSONObject json) {
        Bundle mOptions = new Bundle();
        // Missing flags default to 0, so {"hasTitleBar":1} gives hasTitleBar 1, isFullscreen 0 and
        // statusBarCover 0.
        int hasTitleBar = json.optInt("hasTitleBar");
        int isFullscreen = json.optInt("isFullscreen");
        int statusBarCover = json.optInt("statusBarCover");
        mOptions.putInt("isFullscreen", isFullscreen);
        mOptions.putInt("hasTitleBar", hasTitleBar);
        mOptions.putInt("statusBarCover", statusBarCover);
        // The data string is used as the navigation path, with the three flags as options.
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                .setContext(context).setOptions(mOptions).setPath(data).build());
    }


    @Override
    public boolean isLogin(Context activity, JSONObject json) {
        // Login state comes from the login service and ignores both arguments.
        return LoginServiceHelper.hasLogin();
    }


}
