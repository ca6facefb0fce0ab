package com.galdetix.magician.api.upgrade;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.galdetix.magician.listener.DefaultPatchListener;
import com.galdetix.magician.listener.PatchListener;
import com.galdetix.magician.loader.api.MagicianCompat;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;
import com.galdetix.magician.reporter.DownloadReporter;
import com.galdetix.magician.tinker.Tinker;
import com.galdetix.magician.util.StatisticUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for a patch, downloads it and hands it to the patch listener.
 */
public class HotPatchManager {
    private static final String TAG = "Magician.HotPatchManager";

    public static final int STATE_NETWORK = 1;
    public static final int STATE_PARSE = 2;
    public static final int STATE_NO_SPACE = 3;
    public static final int STATE_MD5 = 4;
    public static final int STATE_NOT_READY = 5;

    /**
     * The update server's patch check address (a setting; points at this machine by default).
     */
    public static String checkUrl = "http://127.0.0.1:18345/magician/check";

    public interface HotPatchCallback<T> {
        void onStart();

        void onFinish();

        void onFail(int state, int resultCode);

        void onSuccess(T t);
    }

    /**
     * Checks for a patch for this app's version, channel and running patch. With async the check
     * runs on its own thread; manual marks a check the user asked for.
     */
    public static void requestAndCheckPatch(final String channel, final String appKey,
                                            final HotPatchCallback<HotCheckBean> callback, boolean async, final boolean manual) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                check(channel, appKey, callback, manual);
            }
        };
        if (async) {
            new Thread(task, "magician-check").start();
        } else {
            task.run();
        }
    }

    private static void check(String channel, String appKey, HotPatchCallback<HotCheckBean> callback, boolean manual) {
        callback.onStart();
        Context context = RuntimeEnv.getInstance().getContext();
        if (context == null) {
            callback.onFail(STATE_NOT_READY, 0);
            callback.onFinish();
            return;
        }
        String loaded = MagicianCompat.getLoadedPatchVersion();
        String url = Uri.parse(checkUrl).buildUpon()
                .appendQueryParameter("appkey", appKey == null ? "" : appKey)
                .appendQueryParameter("channel", channel == null ? "" : channel)
                .appendQueryParameter("version_code", SharePatchFileUtil.getBaseVersionName(context))
                .appendQueryParameter("patch_version", loaded == null ? "" : loaded)
                .appendQueryParameter("manual", manual ? "1" : "0")
                .build().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int httpCode = conn.getResponseCode();
            if (httpCode != HttpURLConnection.HTTP_OK) {
                callback.onFail(STATE_NETWORK, httpCode);
                return;
            }
            HotCheckBean bean;
            try {
                bean = parse(new String(readAll(conn.getInputStream()), "UTF-8"));
            } catch (Exception e) {
                callback.onFail(STATE_PARSE, httpCode);
                return;
            }
            callback.onSuccess(bean);
        } catch (Exception e) {
            MagicianLog.e(TAG, "check failed: " + e);
            callback.onFail(STATE_NETWORK, -1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            callback.onFinish();
        }
    }

    static HotCheckBean parse(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        HotCheckBean bean = new HotCheckBean();
        bean.code = root.optInt("code");
        bean.msg = root.optString("msg");
        JSONObject data = root.optJSONObject("data");
        if (data != null) {
            HotCheckModel model = new HotCheckModel();
            model.patchUrl = data.optString("patchUrl", null);
            model.md5 = data.optString("md5", null);
            model.size = data.optLong("size");
            model.patchVersionCode = data.optString("patchVersionCode", "");
            model.patchVersionName = data.optString("patchVersionName", "");
            model.patchType = data.optInt("patchType", 1);
            model.diffResApkMd5 = data.optString("diffResApkMd5", null);
            bean.data = model;
        }
        return bean;
    }

    /**
     * Downloads the patch into the patch download directory and checks its md5.
     */
    public static void downloadHotPatch(final HotCheckModel model, final HotPatchCallback<File> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(model, callback);
            }
        }, "magician-download").start();
    }

    private static void download(HotCheckModel model, HotPatchCallback<File> callback) {
        callback.onStart();
        DownloadReporter reporter = Tinker.getInstance().getDownloadReporter();
        String dir = RuntimeEnv.getInstance().getContext() == null ? null
                : RuntimeEnv.getInstance().getPatchDownloadDir(model.size);
        if (dir == null) {
            callback.onFail(STATE_NO_SPACE, 0);
            callback.onFinish();
            return;
        }
        if (reporter != null) {
            reporter.onStartDownloadPatch();
        }
        long start = System.currentTimeMillis();
        File target = new File(dir, model.md5 + ".apk");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(model.patchUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            int httpCode = conn.getResponseCode();
            if (httpCode != HttpURLConnection.HTTP_OK) {
                if (reporter != null) {
                    reporter.onDownloadPatchFailed(target, httpCode, null);
                }
                callback.onFail(STATE_NETWORK, httpCode);
                return;
            }
            SharePatchFileUtil.copyFileUsingStream(conn.getInputStream(), target);
            String fileMd5 = SharePatchFileUtil.getLocalFileMd5(target);
            if (fileMd5 == null || !fileMd5.equalsIgnoreCase(model.md5)) {
                if (reporter != null) {
                    reporter.onDownloadFileMd5Mismatch(target, model.md5, fileMd5);
                }
                callback.onFail(STATE_MD5, httpCode);
                return;
            }
            if (reporter != null) {
                reporter.onDownloadPatchSuccess(System.currentTimeMillis() - start);
            }
            callback.onSuccess(target);
        } catch (Exception e) {
            if (reporter != null) {
                reporter.onDownloadPatchFailed(target, -1, e);
            }
            callback.onFail(STATE_NETWORK, -1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            callback.onFinish();
        }
    }

    /**
     * Hands a downloaded patch to the patch listener, which starts the patch process; returns the
     * listener's code (0 accepted).
     */
    public static int installPatch(File patchFile, HotCheckModel model) {
        PatchListener listener = Tinker.getInstance().getPatchListener();
        if (listener == null || patchFile == null || model == null) {
            return DefaultPatchListener.ERROR_PATCH_DISABLE;
        }
        StatisticUtils.savePatchVersion(model.patchVersionCode, model.patchVersionName);
        Bundle bundle = new Bundle();
        bundle.putString(DefaultPatchListener.KEY_PATCH_PATH, patchFile.getAbsolutePath());
        bundle.putString(DefaultPatchListener.KEY_PATCH_MD5, model.md5);
        bundle.putString(DefaultPatchListener.KEY_TARGET_VERSION_CODE, model.patchVersionCode);
        bundle.putInt(DefaultPatchListener.KEY_PATCH_TYPE, model.patchType);
        bundle.putString(DefaultPatchListener.KEY_DIFF_RES_APK_MD5, model.diffResApkMd5);
        return listener.onPatchReceived(bundle);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
