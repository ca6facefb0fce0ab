/*
 * Sends JSON bodies by HTTP POST on the shared PushThreadPool and hands the reply to a
 * ResponseCallback; it also builds URL-encoded parameter strings from maps. post first checks
 * connectivity through isNetworkAvailable, which needs the application held by PushManager2, and
 * then validates its arguments. Both checks return silently without touching the callback. The
 * pool task writes the body, reads the whole reply and calls onResponse, and any exception on that
 * task becomes onFailure with ResponseCallback.ERROR_CODE.
 */
package com.galdetix.pushlibrary.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galdetix.pushlibrary.config.PushManager2;
import com.galdetix.pushlibrary.util.PushLogger;
import com.galdetix.pushlibrary.util.PushThreadPool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpManager {
    private final static String TAG = "HttpManager";

    /**
     * httpPost请求
     */
    public static void post(final String url, final String body, final ResponseCallback callback) {

        // When offline, or before PushManager2 holds an application, the request is dropped and
        // neither callback method runs.
        if (!isNetworkAvailable()) {
            return;
        }

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body) || callback == null) {
            return;
        }

        // The request runs as a pool task, so post returns before any network work and the
        // callback is invoked on whatever thread runs that task.
        PushThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                HttpURLConnection connection;
                OutputStreamWriter requestStream = null;
                BufferedReader responseStream = null;
                String responseData = "";
                try {
                    URL uRL = new URL(url);
                    connection = (HttpURLConnection) uRL.openConnection();//拿到连接
                    connection.setRequestMethod("POST");//post提交方式
                    connection.setRequestProperty("connection", "keep-alive");
                    // The header declares JSON, so body is expected to be JSON text already; it is
                    // written unchanged.
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    connection.setUseCaches(false);//post不能使用缓存
                    connection.setInstanceFollowRedirects(true);//设置本次http请求是否自动处理重定向
                    connection.setDoOutput(true);//设置连接输出流为true，即参数
                    connection.setDoInput(true);//设置连接输入流为true
                    connection.connect();
                    requestStream = new OutputStreamWriter(
                            connection.getOutputStream());
                    //写入参数
                    requestStream.write(body);
                    requestStream.flush();

                    // 获取响应
                    responseStream = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    // Lines are appended with no separator, so a reply of "{" newline
                    // "\"ok\":true}" arrives as "{\"ok\":true}".
                    String line = "";
                    while ((line = responseStream.readLine()) != null) {
                        responseData += new String(line.getBytes(), "utf-8");
                    }

                    connection.disconnect();

                    PushLogger.logDebug("HttpManager response is " + responseData);

                    //读取完毕的回调
                    callback.onResponse(responseData);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Reached for a bad URL, I/O errors, an HTTP error status (getInputStream
                    // throws for those), or an exception thrown by onResponse itself, since that
                    // call sits inside the try.
                    callback.onFailure(ResponseCallback.ERROR_CODE, ResponseCallback.DEFAULT_MESSAGE);
                } finally {
                    try {
                        if (responseStream != null) {
                            responseStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 拼接参数
     */
    public static String buildParamsString(Map<String, String> paramsMap) {
        // A null or empty map yields an empty string.
        if (paramsMap == null) {
            return "";
        }
        String paramsStr = "";
        try {
            if (paramsMap != null && paramsMap.size() > 0) {
                boolean isFirst = true;
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    if (!isFirst) {
                        paramsStr += "&";
                    }
                    // Only values are encoded; keys go in raw. For {a: "x y", b: "1"} the result
                    // is a=x+y&b=1, in the map's iteration order.
                    paramsStr += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "utf-8");
                    isFirst = false;
                }
            }

        } catch (Exception e) {
            // A null value makes URLEncoder throw, and the entries joined before it are still
            // returned.
            e.printStackTrace();
        }
        PushLogger.logDebug("HttpManager getParamsString: " + paramsStr);

        return paramsStr;
    }

    /**
     * 有网络连接
     */
    public static boolean isNetworkAvailable() {

        // Returns false when no application is available yet, when there is no active network, or
        // on any exception from the service lookup.
        Context context = PushManager2.getInstance().getApplication();
        if(context == null){
            return false;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isConnected();
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

}
