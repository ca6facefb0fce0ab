/*
 * Carries one resource to be answered from local data: its stream, md5, encoding, MIME type and
 * byte count. toWebResourceResponse turns it into the response a WebViewClient returns from
 * shouldInterceptRequest, or null when there is nothing to serve.
 */
package com.galdetix.fasth5.internal;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 媒体类，在WebViewClient拦截WebView请求时作为返回值类
 */
public class WebSource {

    /**
     * 资源的md5
     */
    public String md5;

    /**
     * 资源输入流
     */
    public InputStream inputStream;

    /**
     * 返回的编码格式
     */
    public String encoding;

    /**
     * 返回的Mime类型
     */
    public String mimeType;

    /**
     * 返回的byte数据长度
     */
    public int byteCount;

    public String getEncoding() {
        return encoding;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setEncoding(String encoding) {
        // A null or empty encoding is ignored, and the previous value is kept.
        if (TextUtils.isEmpty(encoding)) {
            return;
        }
        this.encoding = encoding;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return;
        }
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Null makes the WebView fetch the resource itself. This happens when the stream is null, when
     * available() reports 0 or less, or when available() throws.
     */
    public WebResourceResponse toWebResourceResponse() {
        WebResourceResponse response = null;
        try {
            if(getInputStream() == null) {
                return null;
            }
            if(getInputStream().available() <= 0) {
                return null;
            }
        } catch(IOException e) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 跨域问题
            Map<String, String> hash = new HashMap<>();
            // A wildcard origin lets pages from any origin read the served resource, so
            // cross-origin requests for offline resources are not blocked.
            hash.put("Access-Control-Allow-Origin", "*");
            hash.put("Access-Control-Allow-Headers", "Content-Type");
            response = new WebResourceResponse(getMimeType(), getEncoding(), 200, "OK", hash, getInputStream()); // Android 5.0 以上添加个响应头
        } else {
            // Before API 21 this constructor takes no status or headers, so the CORS headers are
            // not sent.
            response = new WebResourceResponse(getMimeType(), getEncoding(), getInputStream());
        }
        return response;
    }

    @Override
    public String toString() {
        // Prints the stream object's identity, not its contents.
        return "WebSource{" +
                "md5='" + md5 + '\'' +
                ", inputStream=" + inputStream +
                ", encoding='" + encoding + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", byteCount=" + byteCount +
                '}';
    }
}
