/*
 * Decorates a caller's WebViewClient by forwarding every callback to innerClient when it is set.
 * With no innerClient, callbacks that must answer a handler, a message or a return value fall back
 * to the base WebViewClient, while the purely informational ones are dropped. The two
 * shouldInterceptRequest overloads give innerClient the first chance and otherwise ask
 * WebResourceInterceptor for a locally served response. Constructing a wrapper after successful
 * SDK initialisation also queues CacheController.preload on DownloadThreadPool.
 */
package com.galdetix.fasth5;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdetix.fasth5.internal.SdkInitializer;
import com.galdetix.fasth5.internal.cloud.CacheController;
import com.galdetix.fasth5.internal.download.DownloadThreadPool;
import com.galdetix.fasth5.internal.interceptor.WebResourceInterceptor;

/**
 * FastH5WebViewClient wrapper类，将WebViewClient事件转发给内部WebViewClient，并拦截资源请求
 */
public class FastH5WebViewClientWrap extends WebViewClient {
    /**
     * 被包装的WebViewClient实例
     */
    public WebViewClient innerClient;

    /**
     * innerClient may be null, and the wrapper still performs resource interception in that case.
     */
    public FastH5WebViewClientWrap(WebViewClient innerClient) {
        this.innerClient = innerClient;


        //SDK初始化完成，执行预加载任务
        if (SdkInitializer.isInitDone() && !SdkInitializer.initFailed) {
            // Each wrapper built while the flags allow it queues another preload run on the
            // background pool, so construction itself does not wait for it.
            DownloadThreadPool.executeCore(CacheController::preload);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // No fallback here: without innerClient the event is simply not reported.
        if (innerClient != null) {
            innerClient.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (innerClient != null) {
            innerClient.onFormResubmission(view, dontResend, resend);
        } else {
            // The base implementation answers the pending messages, so the page is not left
            // waiting on a resubmission decision.
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (innerClient != null) {
            innerClient.onLoadResource(view, url);
        }
    }

    /**
     * TargetApi only silences lint; the WebView calls this on API 23 and later, so older devices
     * never reach it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (innerClient != null) {
            innerClient.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (innerClient != null) {
            innerClient.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (innerClient != null) {
            innerClient.onPageStarted(view, url, favicon);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (innerClient != null) {
            innerClient.onReceivedClientCertRequest(view, request);
        } else {
            // Falls back so the certificate request is still answered, since the base cancels it,
            // rather than left pending.
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (innerClient != null) {
            innerClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Like the four-argument variant, errors are only passed on and never handled here.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (innerClient != null) {
            innerClient.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (innerClient != null) {
            innerClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            // The base behaviour cancels the auth request, so the load continues without
            // credentials.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        if (innerClient != null) {
            innerClient.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (innerClient != null) {
            innerClient.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (innerClient != null) {
            innerClient.onReceivedSslError(view, handler, error);
        } else {
            // Without innerClient the base cancels on an SSL error, so the failing load stops.
            super.onReceivedSslError(view, handler, error);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (innerClient != null) {
            // The return value says whether the app handled the render crash. The base returns
            // false, which lets the system end the app process.
            return innerClient.onRenderProcessGone(view, detail);
        }
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        if (innerClient != null) {
            innerClient.onSafeBrowsingHit(view, request, threatType, callback);
        } else {
            super.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (innerClient != null) {
            innerClient.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (innerClient != null) {
            innerClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            // The base behaviour sends cancelMsg, which stops the redirect chain.
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (innerClient != null) {
            innerClient.onUnhandledKeyEvent(view, event);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // innerClient's response wins. For example, if it serves a URL itself,
        // WebResourceInterceptor is never asked for that URL.
        WebResourceResponse response = null;
        if (innerClient != null) {
            response = innerClient.shouldInterceptRequest(view, request);
        }

        if (response != null) {
            return response;
        }

        // The Uri is turned into a string so both overloads hand the interceptor the same form of
        // URL.
        return WebResourceInterceptor.interceptRequest(view, request.getUrl().toString());
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        if (innerClient != null) {
            response = innerClient.shouldInterceptRequest(view, url);
        }

        if (response != null) {
            return response;
        }

        // Path used before API 21, with the same order: innerClient first, then the interceptor.
        return WebResourceInterceptor.interceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Returning true from either source means the app consumes the key event instead of the
        // WebView.
        if (innerClient != null) {
            return innerClient.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // With no innerClient the base returns false, so the WebView loads the URL itself.
        if (innerClient != null) {
            return innerClient.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (innerClient != null) {
            return innerClient.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
