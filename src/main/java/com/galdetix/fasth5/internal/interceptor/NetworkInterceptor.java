/*
 * Last link of the chain: it downloads the resource for the chain's URL and local path and blocks
 * the calling thread until the download callback fires. A success stores the converted response in
 * a field. After the wait, that response is returned if its data stream can still be read, and
 * null otherwise, which gives the request back to the WebView.
 */
package com.galdetix.fasth5.internal.interceptor;

import android.webkit.WebResourceResponse;

import com.galdetix.fasth5.internal.WebSource;
import com.galdetix.fasth5.internal.download.DownloadCallback;
import com.galdetix.fasth5.internal.download.Downloader;
import com.galdetix.fasth5.internal.util.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class NetworkInterceptor implements Interceptor2{

    public WebResourceResponse response;

    @Override
    public WebResourceResponse intercept(InterceptorChain chain) {

        final String url = chain.getUrl();
        final CountDownLatch latch = new CountDownLatch(1);
        Downloader.getInstance().downloadResource(chain.getLocalPath(), url, new DownloadCallback() {

            @Override
            public void onFail() {
                latch.countDown();
            }

            @Override
            public void onSuccess(WebSource webSource) {

                response = webSource.toWebResourceResponse();
                latch.countDown();
            }
        }, true, true);


        try {
            // An interrupt ends the wait early, and the checks below then run on whatever response
            // has been set, possibly none.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if (response != null
                    && response.getData() != null
                    && response.getData().available() >= 0) {
                return response;
            }
        } catch (IOException e) {
            Logger.logError("在线下载资源，使用时发现输入输出流被关闭了 url: " + url);
        }
        return null;
    }
}
