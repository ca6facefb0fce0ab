/*
 * Sets up and tears down the Ximalaya open SDK. init configures the request client only in the
 * app's main process and registers notification button intents through VoicePlayReceiver only in
 * the player process, so calling it in both processes covers both setups. release frees the player
 * and then the request client. Both methods print and swallow any error.
 */
package com.galdetix.business.listen;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;

public class PlayerManager {
    public static final String TAG = "ListenSdk";

    public static void init(Context context, String appkey, String secret) {
        // A null context logs and returns before any SDK state is touched.
        if (context == null) {
            LogUtils.d(TAG, "喜马拉雅SDK初始化失败，context为空");
            return;
        }

        try {
            LogUtils.d(TAG, "喜马拉雅SDK初始化 init");
            // The SDK's debug flag follows the same VERBOSE check that LogUtils uses.
            ConstantsOpenSdk.isDebug = LogUtils.isDebug();

            if (BaseUtil.isMainProcess(context)) {
                CommonRequest mXimalaya = CommonRequest.getInstanse();
                mXimalaya.setAppkey(appkey);
                mXimalaya.setPackid(context.getPackageName());//给申请的包名
                mXimalaya.init(context, secret);
            }
            if (BaseUtil.isPlayerProcess(context)) {
                LogUtils.d(TAG, "XmNotificationCreater init");
                VoicePlayReceiver.setPendingIntent(context);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void release() {
        try {
            XmPlayerManager.release();
            CommonRequest.release();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
