// Stand-in for the QQ mini-game SDK's default channel (com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy).
package com.tencent.qqmini.sdk.core.proxy.service;

import android.net.Uri;

import com.tencent.qqmini.sdk.annotation.ProxyService;
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the mini-game platform for an ad slot's GDT parameters: GET {platformUrl}/gdtAdInfo with
 * appid, adType and subPosId; the platform answers JSON, retCode 0 with sourceFrom, category and
 * posId, or another retCode with errMsg. The platform's address is a setting.
 */
@ProxyService(proxy = ChannelProxy.class)
public class ChannelProxyDefault implements ChannelProxy {
    /** The mini-game platform's base URL. */
    public static volatile String platformUrl = "http://127.0.0.1:8093";

    @Override
    public void getGdtAdInfo(String appId, int adType, String subPosId, AsyncResult result) {
        JSONObject response = null;
        try {
            String url = Uri.parse(platformUrl + "/gdtAdInfo").buildUpon()
                    .appendQueryParameter("appid", appId)
                    .appendQueryParameter("adType", String.valueOf(adType))
                    .appendQueryParameter("subPosId", subPosId)
                    .build().toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                response = new JSONObject(out.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            result.onReceiveResult(response != null && response.optInt("retCode", -1) == 0, response);
        }
    }
}
