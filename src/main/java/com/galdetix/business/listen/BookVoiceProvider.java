/*
 * Gives host code static access to an audiobook bridge obtained from a plugin, caching it in one
 * static field that all bridge calls share. Each method except init calls checkInit first, which
 * looks up the bridge only while the field is null and throws if it is still null afterward. The
 * two fragment builders let that exception reach the caller and copy the options' label and id
 * onto the bridge before asking for the fragment. The playback and notification methods catch any
 * Throwable, so a missing plugin makes them do nothing, while init goes straight to PlayerManager
 * without the bridge.
 */
package com.galdetix.business.listen;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galdetix.business.task.protocol.voicebook.VoiceBookApi;
import com.galdetix.host.library.PluginClient;
import com.galdetix.host.library.PluginManager;

/**
 * Static facade over the voice-book bridge of the com.galdetix.business.task plugin; every call
 * resolves the bridge lazily through checkInit.
 */
public class BookVoiceProvider {

    private static final String TAG = "BookVoiceProvider";

    /**
     * 获取有声书 fragment
     */
    public static Fragment buildVoiceBookFragment(VoiceBookOptions options) {
        checkInit();
        // A null options skips both setters, so the bridge keeps whatever label and id an earlier
        // call gave it.
        if (options != null) {
            mProvider.setRefLabel(options.getRefLabel());
            mProvider.setPreceptId(options.getPreceptId());
        }
        Fragment voiceBookFragment = mProvider.getVoiceBookFragment();
        LogUtils.d(TAG, "buildVoiceBookFragment : " + voiceBookFragment);
        return voiceBookFragment;
    }

    /**
     * Stays null after a failed lookup, so the next call to checkInit tries the plugin again.
     */
    private static com.galdetix.business.task.protocol.voicebook.VoiceBookApi mProvider;

    /**
     * Any Throwable during the lookup is only printed; the caller learns of the failure from the
     * RuntimeException below.
     */
    public static void checkInit() {
        if (mProvider == null) {
            // 初始化
            try {
                LogUtils.d(TAG, "checkInit ");
                PluginClient pluginClient = PluginManager.obtainPlugin("com.galdetix.business.task");
                if (pluginClient != null) {
                    mProvider = pluginClient.obtainPluginBridge(VoiceBookApi.KEY, VoiceBookApi.class);
                }
                LogUtils.d(TAG, "mProvider: " + mProvider);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (mProvider == null) {
            throw new RuntimeException("plugin load error !");
        }
    }

    public static void closeNotification() {
        try {
            checkInit();
            // The empty catch also absorbs checkInit's RuntimeException, so with no plugin this
            // call and the other playback calls below silently do nothing.
            mProvider.closeNotification();
        } catch (Throwable t) {

        }
    }

    /**
     * 初始化 sdk
     *
     * @param appkey  appkey
     * @param secret  secret
     */
    public static void init(Context context, String appkey, String secret) {
        PlayerManager.init(context, appkey, secret);
    }

    public static void playNext() {
        try {
            checkInit();
            mProvider.playNext();
        } catch (Throwable t) {

        }
    }

    public static void playOrPause() {
        try {
            checkInit();
            mProvider.playOrPause();
        } catch (Throwable t) {

        }
    }

    public static void playPre() {
        try {
            checkInit();
            mProvider.playPre();
        } catch (Throwable t) {

        }
    }

    /**
     * 释放播放器
     */
    public static void release() {
        try {
            checkInit();
            mProvider.release();
        } catch (Throwable t) {

        }
    }

    public static void startVoicePlayActivity() {
        try {
            checkInit();
            mProvider.startVoicePlayActivity();
        } catch (Throwable t) {

        }
    }

    /**
     * 获取有声书 fragment
     */
    public static Fragment buildVoiceBookFragment(VoiceBookOptions options, boolean canShown) {
        checkInit();
        if (options != null) {
            mProvider.setRefLabel(options.getRefLabel());
            mProvider.setPreceptId(options.getPreceptId());
        }
        // canShown is passed straight to the bridge's boolean overload; everything else matches
        // the single-argument builder.
        Fragment voiceBookFragment = mProvider.getVoiceBookFragment(canShown);
        LogUtils.d(TAG, "buildVoiceBookFragment : " + voiceBookFragment);
        return voiceBookFragment;
    }
}
