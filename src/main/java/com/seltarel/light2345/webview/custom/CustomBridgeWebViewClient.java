/*
 * Decides how the WebView handles each navigation and passes page events on to an
 * IWebViewCallback. Both shouldOverrideUrlLoading overloads check in the same order: "wzly2345:"
 * links become a DeepLinkLauncher session; then PayAppLauncher gets a chance; then a positive
 * xqlmLogin query value opens login; then the callback is asked. Anything not handled falls back
 * to the BridgeWebViewClient base. Any exception during that routing is sent as a statistics
 * event, and SSL errors cancel the load.
 */
package com.seltarel.light2345.webview.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.arouter.ArouterHelper;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.IntentLauncher;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.webview.interfaces.IWebViewCallback;
import com.seltarel.light2345.webview.jsbridge.PayAppLauncher;

import java.util.HashMap;
import java.util.Map;

public class CustomBridgeWebViewClient extends BridgeWebViewClient {

    private static final String LOG_TAG = "CustomBridgeWebViewClient";

    private Context context;
    private IWebViewCallback callback;

    public CustomBridgeWebViewClient(BridgeWebView webView, IWebViewCallback callback) {
        super(webView);
        // The context is captured once here and used later for non-network URIs in
        // onCustomShouldOverrideUrlLoading.
        this.context = webView.getContext();
        this.callback = callback;
    }

    private void handleSpecialUri(Context context, String url) {
        Logger.t(LOG_TAG).d("handleSpecialUri, url=" + url);
        IntentLauncher.openUri(context, url);
    }

    @Override
    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        if (!TextUtils.isEmpty(url)) {
            Log.d("webdeeplink", "onCustomShouldOverrideUrlLoading:" + url);
            // URLs that are not http or https, such as "tel:10086", are passed to IntentLauncher
            // and return true so the WebView does not try to load them. Network URLs and empty
            // URLs return false.
            if (!URLUtil.isNetworkUrl(url)) {
                handleSpecialUri(context, url);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Super runs first so the base client finishes its own handling before the callback sees
        // the finished page.
        super.onPageFinished(view, url);
        Logger.t(LOG_TAG).d("onPageFinished, " + url);
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Super runs first here too, and the favicon is passed on unchanged.
        super.onPageStarted(view, url, favicon);
        Logger.t(LOG_TAG).d("onPageStarted, " + url);
        if (callback != null) {
            callback.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (error != null) {
            // The error is only logged, so the WebView shows its normal error handling.
            Logger.t(LOG_TAG).d("onReceivedError" + error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书错误时取消加载
        if (handler != null) {
            // Super is not called, so the base class's default handling is not applied, and cancel
            // stops the page from loading rather than going ahead.
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Custom-scheme links are checked before payment and login handling, so a "wzly2345:"
            // URL never reaches PayAppLauncher or the callback.
            if (!TextUtils.isEmpty(url) && url.startsWith("wzly2345:")) {
                Logger.t(LOG_TAG).d("shouldOverrideUrlLoading:" + url);
                NavigationParams session = NavigationParams.builder()
                        .setContext(view.getContext())
                        .setPath(url)
                        .build();
                DeepLinkLauncher.getInstance().setSession(session);
                // Returning true stops the WebView from loading the custom-scheme URL itself.
                return true;
            } else {
                if (!TextUtils.isEmpty(url)) {
                    // A true result means PayAppLauncher handled the URL, so loading stops here.
                    if (PayAppLauncher.openPayApp(view, url, null)) {
                        return true;
                    } else {
                        Uri uri = Uri.parse(url);
                        if (uri != null) {
                            String needLogin = ArouterHelper.getQueryParam(uri, "xqlmLogin");
                            // For example, "...?xqlmLogin=1" parses to 1 and opens the login page
                            // instead of loading. A value that parses to 0 or less goes on to the
                            // callback.
                            int param = StringNumberUtils.parseInt(needLogin);
                            if (param > 0) {
                                // The cast needs the WebView's context to be an Activity; anything
                                // else throws and goes to the catch below.
                                LoginServiceHelper.pageLogin((Activity) view.getContext(), true, false);
                                return true;
                            }
                        }

                        if (callback != null && callback.shouldOverrideUrlLoading(view, url)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception exception){
            // Any failure in the routing above is printed and reported, then control falls through
            // to the base class so the URL is still handled.
            exception.printStackTrace();
            reportUriError(view, url);
        }

        try {
            // The base call is wrapped so that an exception there returns false and lets the
            // WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        } catch (Exception exception) {
            return false;
        }
    }

    private void reportUriError(WebView view, String url) {
        Context context = view.getContext();
        // Without a context no statistics event can be sent, so the failure is dropped silently.
        if (context == null) {
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("DEV_WEBVIEW_URI_ERROR_URI", url);
        WlbStatisticsHelper.sendEvent(context, "DEV_WEBVIEW_URI_ERROR", param);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // This is the older error callback with a numeric code; it only adds logging on top of the
        // base class.
        super.onReceivedError(webView, errorCode, description, failingUrl);
        Logger.t(LOG_TAG).d("onReceivedError" + errorCode + " description=" + description + " failingUrl" + failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based override arrived in API 24. On older versions the check is skipped and
        // the request goes straight to the base class, while the String overload above does the
        // routing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String url = request.getUrl().toString();
                if (!TextUtils.isEmpty(url) && url.startsWith("wzly2345:")) {
                    Logger.t(LOG_TAG).d("WebResourceRequest:" + url);

                    NavigationParams session = NavigationParams.builder()
                            .setContext(view.getContext())
                            .setPath(url)
                            .build();
                    DeepLinkLauncher.getInstance().setSession(session);

                    return true;
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        if (PayAppLauncher.openPayApp(view, url, null)) {
                            return true;
                        } else {
                            Uri uri = Uri.parse(url);
                            if (uri != null) {
                                String needLogin = ArouterHelper.getQueryParam(uri, "xqlmLogin");
                                int param = StringNumberUtils.parseInt(needLogin);
                                if (param > 0) {
                                    LoginServiceHelper.pageLogin((Activity) view.getContext(), true, false);
                                    return true;
                                }
                            }

                            if (callback != null && callback.shouldOverrideUrlLoading(view, url)) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // The request and its URI are checked again because the exception may have come
                // from reading them in the first place.
                if (request != null) {
                    Uri uri = request.getUrl();
                    if (uri != null) {
                        reportUriError(view, uri.toString());
                    }
                }
            }
        }

        try {
            return super.shouldOverrideUrlLoading(view, request);
        } catch (Exception exception) {
            return false;
        }
    }
}
