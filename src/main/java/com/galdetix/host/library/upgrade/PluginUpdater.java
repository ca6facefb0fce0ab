package com.galdetix.host.library.upgrade;

import android.app.Application;
import android.net.Uri;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.galdetix.host.library.UpdateCallback;
import com.galdetix.host.library.util.DexVersionHelper;
import com.galdetix.host.library.util.FileUtils;
import com.galdetix.host.library.util.HostLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the plugin update server (string resource mob_plugin_update_url) for a newer patch of a
 * plugin, downloads it beside the installed ones and records its version; the next install uses it.
 */
public class PluginUpdater {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void checkUpdate(final String packageName, final UpdateCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean updated = false;
                try {
                    updated = update(packageName);
                } catch (Exception e) {
                    HostLog.error("插件升级失败：" + e);
                }
                if (callback != null) {
                    callback.onFinished(updated);
                }
            }
        });
    }

    private static boolean update(String packageName) throws Exception {
        Application app = PluginManager.getApp();
        Project project = PluginManager.getProject(packageName);
        int id = app == null ? 0 : app.getResources().getIdentifier("mob_plugin_update_url", "string", app.getPackageName());
        if (project == null || id == 0) {
            return false;
        }
        int current = Math.max(DexVersionHelper.getPatchVersion(packageName), project.getInternalPatchVersionCode());
        String url = Uri.parse(app.getString(id)).buildUpon()
                .appendQueryParameter("packageName", packageName)
                .appendQueryParameter("appKey", project.getAppKey())
                .appendQueryParameter("channel", project.getChannel())
                .appendQueryParameter("versionCode", String.valueOf(current))
                .build().toString();
        JSONObject info = new JSONObject(new String(read(new URL(url)), "UTF-8"));
        int versionCode = info.optInt("versionCode");
        if (versionCode <= current) {
            return false;
        }
        File download = new File(PluginPatchFinder.getPatchDir(packageName), packageName + "_" + versionCode + ".download");
        download.getParentFile().mkdirs();
        FileUtils.copy(new URL(info.getString("url")).openStream(), download);
        if (!info.getString("md5").equalsIgnoreCase(md5(download))) {
            download.delete();
            return false;
        }
        DexVersionHelper.setPatchVersion(packageName, versionCode);
        DexVersionHelper.setPatchVersion(packageName, info.optString("versionName"));
        return true;
    }

    private static byte[] read(URL url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
