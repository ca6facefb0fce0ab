package com.teltetec.shell;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.common.interactive.api.IShellReadProcessClickListener;
import com.common.interactive.api.IStarNewsLoginCallback;
import com.teltetec.pluginsdk.plugin.PluginHost;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;
import com.teltetec.pluginsdk.plugin.internal.LoadedPlugin;
import com.teltetec.pluginsdk.tool.statistics.StatisticsReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * The news SDK's entry: loads the news plugin (shipped in assets) through the plugin SDK, hands it
 * the host's settings, login and business calls, and gives out its news page.
 */
public class StarNewsShell {
    private static final String TAG = "StarNewsShell";
    /** The news plugin archive in the host's assets. */
    static final String PLUGIN_ASSET = "starnews";
    /** Manifest meta-data of the plugin naming its news fragment class. */
    static final String META_NEWS_FRAGMENT = "starnews_news_fragment";
    /** Broadcast action of a business call; its data is the business uri, its extras the params. */
    public static final String ACTION_BUSINESS = "com.teltetec.shell.action.BUSINESS";
    public static final String KEY_MEDIA_ID = "media_id";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_TYPE = "type";

    public static boolean sShellDebug;

    static volatile LoadedPlugin plugin;
    static NewsPageSettings pageSettings;
    static String defaultMediaId;
    static IShellReadProcessClickListener readProcessClickListener;
    static IStarNewsLoginCallback loginClickListener;
    private static Application application;

    public static void init(Application app, int mediaId, String channel, String appKey, String hostAppName,
            String hostAppShowName, StarNewsInitCallback callback) {
        application = app;
        PluginHost.getInstance().init(app);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean loaded = loadPlugin(app);
            if (loaded) {
                Bundle params = new Bundle();
                params.putInt("mediaId", mediaId);
                params.putString("channel", channel);
                params.putString("appKey", appKey);
                params.putString("hostAppName", hostAppName);
                params.putString("hostAppShowName", hostAppShowName);
                sendBusiness("starnews://starnews/common/init", params);
            }
            if (callback != null) {
                main.post(() -> callback.onInitResult(loaded));
            }
        }, TAG).start();
    }

    private static synchronized boolean loadPlugin(Context context) {
        if (plugin != null) {
            return true;
        }
        try {
            File apk = new File(context.getDir("starnews", Context.MODE_PRIVATE), PLUGIN_ASSET + ".apk");
            try (InputStream in = context.getAssets().open(PLUGIN_ASSET);
                 OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            plugin = PluginHost.getInstance().loadPlugin(apk.getAbsolutePath());
            return true;
        } catch (Exception e) {
            StatisticsReporter.reportException(e);
            return false;
        }
    }

    public static void setDebug(boolean debug) {
        sShellDebug = debug;
    }

    public static void setDefaultMediaId(String mediaId) {
        defaultMediaId = mediaId;
    }

    public static void setReadProcessClickListener(IShellReadProcessClickListener listener) {
        readProcessClickListener = listener;
    }

    public static void setStarNewsLoginClickListener(IStarNewsLoginCallback listener) {
        loginClickListener = listener;
    }

    public static NewsPageSettings.Builder getNewsPageSetings(Application context) {
        return new NewsPageSettings.Builder();
    }

    public static void login(String phone, String uid) {
        Bundle params = new Bundle();
        params.putString("phone", phone);
        params.putString("uid", uid);
        sendBusiness("starnews://starnews/user/login", params);
    }

    public static void logout() {
        sendBusiness("starnews://starnews/user/logout", new Bundle());
    }

    /** Hands a business call (a starnews:// uri with string params) to the news plugin. */
    public static void doBusiness(String uri, Map<String, String> params) {
        Bundle extras = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                extras.putString(entry.getKey(), entry.getValue());
            }
        }
        sendBusiness(uri, extras);
    }

    private static void sendBusiness(String uri, Bundle params) {
        if (plugin == null) {
            if (sShellDebug) {
                Log.d(TAG, "news plugin not loaded, dropped " + uri);
            }
            return;
        }
        Intent intent = new Intent(ACTION_BUSINESS, Uri.parse(uri));
        intent.setPackage(application.getPackageName());
        intent.putExtras(params);
        application.sendBroadcast(intent);
    }

    /**
     * The news page: a container for the plugin's news fragment, empty while the plugin is not
     * loaded.
     */
    public static ContainerFragment getNewsFragment(String mediaId, String channel, String category, int type) {
        Bundle args = new Bundle();
        args.putString(KEY_MEDIA_ID, mediaId != null ? mediaId : defaultMediaId);
        args.putString(KEY_CHANNEL, channel);
        args.putString(KEY_CATEGORY, category);
        args.putInt(KEY_TYPE, type);
        LoadedPlugin loaded = plugin;
        Bundle meta = loaded == null ? null : loaded.packageInfo.applicationInfo.metaData;
        return ContainerFragment.newInstance(loaded == null ? null : loaded.getPackageName(),
                meta == null ? null : meta.getString(META_NEWS_FRAGMENT), args);
    }
}
