package com.seltarel.light2345.webview.script;

import android.text.TextUtils;

import com.seltarel.light2345.webview.NormalWebViewFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the task script the news pages inject, keeps a copy in a file and hands it to
 * {@link NormalWebViewFragment#injectedScript}; a failed download falls back to the saved copy.
 */
public class ScriptInjector {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void downloadScript(final String url, final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String script = null;
                File file = new File(filePath);
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        script = response.body().string();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(script.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(script) && file.exists()) {
                    try {
                        script = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(script)) {
                    NormalWebViewFragment.injectedScript = script;
                }
            }
        }, "ScriptInjector").start();
    }
}
