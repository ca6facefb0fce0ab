package com.galdetix.business.dynamic.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The template processor's network: one background thread for its work, the config request and
 * the zip download. Both calls answer on the calling thread, which is that background thread.
 */
public class DynamicApiHelper {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface RequestCallback {
        void onResponse(String response);

        void onFailed(int code);
    }

    public interface DownloadCallback {
        void onStart();

        void onSuccess();

        void onFailed(int code);
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * GET of the config URL with the params as query and the headers set; a non-2xx answer fails
     * with its status, an unreachable server or bad URL with -1.
     */
    public static void requestConfig(String url, Map<String, String> headers, Map<String, String> params,
                                     RequestCallback callback) {
        String body;
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            Request.Builder request = new Request.Builder().url(urlBuilder.build());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    callback.onFailed(response.code());
                    return;
                }
                body = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(-1);
            return;
        }
        callback.onResponse(body);
    }

    /**
     * Downloads the URL to the file; a non-2xx answer fails with its status, any other failure
     * with -1.
     */
    public static void download(String url, File file, DownloadCallback callback) {
        callback.onStart();
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                callback.onFailed(response.code());
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(-1);
            return;
        }
        callback.onSuccess();
    }
}
