/*
 * A UI controller that reloads the current page instead of showing an error page when the failing
 * main-frame URL is the last download link recorded by the shared CustomWebSettings.
 */
package com.seltarel.light2345.webview.custom;

import android.webkit.WebView;

import com.just.agentweb.AgentWebUIControllerImplBase;
import com.orhanobut.logger.Logger;

public class ReloadingUiController extends AgentWebUIControllerImplBase {
    private CustomWebSettings webSettings;
    public ReloadingUiController(CustomWebSettings webSettings) {
        this.webSettings = webSettings;
    }

    @Override
    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        // 失败的地址是下载链接时，重新加载当前页面而不显示错误页
        if (failingUrl != null && failingUrl.equals(webSettings.getDownloadUrl())) {
            Logger.t(TAG).d("onMainFrameError, failUrl=" + failingUrl + ", reload");
            view.reload();
            return;
        }


        super.onMainFrameError(view, errorCode, description, failingUrl);
    }
}
