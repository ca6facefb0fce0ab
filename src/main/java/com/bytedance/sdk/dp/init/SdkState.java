/*
 * Static holder for SDK settings, filled by InitHelperBase.applyConfig and the config file parser,
 * with no synchronization. getPrivacyController always returns a controller, falling back to a
 * lazily created default when none was configured.
 */
package com.bytedance.sdk.dp.init;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.IDPPrivacyController;
import com.bytedance.sdk.dp.IDPToastController;
import com.bytedance.sdk.dp.impl.model.FileConfig;

/**
 * Desc: sdk 配置信息保存类
 */
public final class SdkState {
    public static boolean debug;
    public static String partner;
    public static String secureKey;
    public static String oldUUID;
    public static String contentUUID;
    public static String appId;
    public static String oldPartner;
    public static boolean preloadDraw;
    /**
     * Set by the config file parser; when no file was given it stays null, and InitHelperBase then
     * skips the file merge.
     */
    public static FileConfig fileConfig;
    public static DPSdkConfig.InitListener initListener;
    public static IDPPrivacyController privacyController;
    public static int imageCacheSize;
    public static DPSdkConfig.LiveConfig liveConfig;
    public static IDPToastController toastController;
    public static DPUser user;
    public static DPSdkConfig.LuckConfig luckConfig;

    @NonNull
    public static IDPPrivacyController getPrivacyController() {
        // Keeps the @NonNull promise: an unset controller yields the shared default.
        return privacyController == null ? DefaultPrivacyController.getInstance() : privacyController;
    }

    /**
     * Adds nothing to IDPPrivacyController, so the default keeps the base class behaviour; it is
     * created on first request and then reused.
     */
    private static class DefaultPrivacyController extends IDPPrivacyController {

        private static DefaultPrivacyController instance;

        static DefaultPrivacyController getInstance() {
            if (instance == null) {
                instance = new DefaultPrivacyController();
            }
            return instance;
        }
    }
}
