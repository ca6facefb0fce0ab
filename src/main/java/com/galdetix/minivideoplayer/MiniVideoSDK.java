package com.galdetix.minivideoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdetix.minivideoplayer.soload.callback.SoLoadCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放器SDK入口：初始化、加载播放器so，并把加载结果回调给按tag注册的SoLoadCallback
 */
public class MiniVideoSDK {

    private static final String TAG = "MiniVideoSDK";
    /** so加载失败的错误码 */
    public static final int ERROR_LOAD_SO = -1;

    private static volatile MiniVideoSDK instance;

    private final Map<String, SoLoadCallback> soLoadCallbacks = new ConcurrentHashMap<>();
    private Context context;
    private boolean debug;
    private volatile boolean playerSoAvailabled;

    public static MiniVideoSDK getInstance() {
        if (instance == null) {
            synchronized (MiniVideoSDK.class) {
                if (instance == null) {
                    instance = new MiniVideoSDK();
                }
            }
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * @param loadSo 是否立即加载播放器so
     */
    public void init(Context context, boolean loadSo) {
        this.context = context == null ? null : context.getApplicationContext();
        if (loadSo) {
            loadSo(null);
        }
    }

    public boolean isPlayerSoAvailabled() {
        return playerSoAvailabled;
    }

    public void addSoLoadCallback(String tag, SoLoadCallback callback) {
        if (!TextUtils.isEmpty(tag) && callback != null) {
            soLoadCallbacks.put(tag, callback);
        }
    }

    public void removeSoLoadCallback(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            soLoadCallbacks.remove(tag);
        }
    }

    /**
     * 加载播放器so（只加载一次），结果回调给tag对应的SoLoadCallback
     */
    public synchronized void loadSo(String tag) {
        if (!playerSoAvailabled) {
            try {
                IjkMediaPlayer.loadLibrariesOnce(null);
                playerSoAvailabled = true;
            } catch (Throwable e) {
                if (debug) {
                    Log.e(TAG, "loadSo failed", e);
                }
            }
        }
        SoLoadCallback callback = TextUtils.isEmpty(tag) ? null : soLoadCallbacks.get(tag);
        if (callback != null) {
            if (playerSoAvailabled) {
                callback.onCompletion();
            } else {
                callback.onFailed(ERROR_LOAD_SO);
            }
        }
    }
}
