/*
 * Sets up the SDK from a config object, a config file, or both. initWithConfigFile merges file
 * values over the config and checks the required fields and luck settings. It then copies
 * everything into SdkState and starts AppLog, startup and luck components. The last step registers
 * a device id watcher whose callback stores the id and runs device init and deferred loading.
 * initWithDefaults takes the same path with no file.
 */
package com.bytedance.sdk.dp.init;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.impl.config.ConfigFileParser;
import com.bytedance.sdk.dp.impl.luck.LuckHelper;
import com.bytedance.sdk.dp.impl.luck.LuckInitializer;
import com.bytedance.sdk.dp.proguard.util.CheckUtil;
import com.bytedance.sdk.dp.proguard.util.DPLog;
import com.bytedance.sdk.dp.proguard.util.DeviceIdStore;
import com.bytedance.sdk.dp.proguard.util.DeviceIdWatcher;
import com.bytedance.sdk.dp.proguard.util.DeviceInitTask;
import com.bytedance.sdk.dp.proguard.util.StartupManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class InitHelperBase {
    /**
     * When true, initWithConfigFile returns before touching any state.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initWithDefaults(Context context, DPSdkConfig config) {
        initWithConfigFile(context, null, config);
    }

    private static void initAppLog(Context context, DPSdkConfig config) {
        // When the developer starts AppLog, only the log line runs and AppLog is left untouched.
        if (!config.isNeedInitAppLog()) {
            DPLog.d("InitHelperBase", "applog init by developer");
            return;
        }
        // Uses the channel "dpsdk" with the configured app id and turns on AB testing and auto
        // start. AppLog gets the stored context rather than the parameter, so ContextHolder must
        // already be set, as initWithConfigFile does.
        InitConfig initConfig = new InitConfig(config.getAppId(), "dpsdk");
        initConfig.setUriConfig(0);
        initConfig.setAbEnable(true);
        initConfig.setAutoStart(true);
        AppLog.init(ContextHolder.getContext(), initConfig);
    }

    public static void initWithConfigFile(Context context, String file, DPSdkConfig config) {
        if (initialized.get()) {
            return;
        }
        ContextHolder.setContext(context);

        if (config != null) {
            // Applied early so log calls during parsing follow the developer's debug setting;
            // applyConfig sets it again later.
            DPLog.debug = config.isDebug();
        }

        // Without a file, the config object is required; with one, the parser must leave
        // SdkState.fileConfig non-null.
        if (TextUtils.isEmpty(file)) {
            CheckUtil.checkNotNull(config, "DPSdkConfig not be null 1");
        } else {
            ConfigFileParser.getInstance().parse(context, file);
            CheckUtil.checkNotNull(SdkState.fileConfig, file + ": config file parser error");
            DPLog.d("InitHelperBase", "config file parser success: " + SdkState.fileConfig.toString());
        }
        // Reachable only with a file, since the no-file branch required a config; partner, key and
        // app id all come from the file.
        if (config == null) {
            config = new DPSdkConfig.Builder()
                    .partner(SdkState.fileConfig.partner)
                    .secureKey(SdkState.fileConfig.secureKey)
                    .appId(SdkState.fileConfig.appId)
                    .build();
        }
        // Non-empty file values win over the config. For example, config appId "a" with file appId
        // "b" ends as "b", while an empty file appId keeps "a".
        if (SdkState.fileConfig != null) {
            if (!TextUtils.isEmpty(SdkState.fileConfig.partner)) {
                config.setPartner(SdkState.fileConfig.partner);
            }
            if (!TextUtils.isEmpty(SdkState.fileConfig.secureKey)) {
                config.setSecureKey(SdkState.fileConfig.secureKey);
            }
            if (!TextUtils.isEmpty(SdkState.fileConfig.appId)) {
                config.setAppId(SdkState.fileConfig.appId);
            }
        }
        // These checks run after the merge, so a field may come from either source but must end up
        // non-null.
        CheckUtil.checkNotNull(config, "DPSdkConfig not be null 2");
        CheckUtil.checkNotNull(config.getPartner(), "DPSdkConfig.partner not be null");
        CheckUtil.checkNotNull(config.getSecureKey(), "DPSdkConfig.secureKey not be null");
        CheckUtil.checkNotNull(config.getAppId(), "DPSdkConfig.appId not be null");

        // 检查关于红包的参数配置
        checkLuckConfig(config);

        ContextHolder.setContext(context);
        // Copies the merged config into SdkState before any service below starts.
        applyConfig(config);

        initAppLog(context, config);

        StartupManager.getInstance().init();

        LuckInitializer.init(context, config);

        // When device id resolution ends, the AppLog did is saved only on success; device init and
        // deferred loading run either way.
        DeviceIdWatcher.getInstance().observe(new DeviceIdWatcher.Callback() {
            @Override
            public void onDone(boolean success) {
                if (success) {
                    DeviceIdStore.save(AppLog.getDid());
                }
                DeviceInitTask.run();
                DeferredLoader.getInstance().load();
            }
        });
    }

    private static void applyConfig(DPSdkConfig config) {
        // Copies each config value into the static SdkState fields; a null listener or controller
        // is stored as null.
        SdkState.debug = config.isDebug();
        SdkState.partner = config.getPartner();
        SdkState.secureKey = config.getSecureKey();
        SdkState.appId = config.getAppId();
        SdkState.preloadDraw = config.isPreloadDraw();
        SdkState.initListener = config.getInitListener();
        SdkState.privacyController = config.getPrivacyController();
        SdkState.imageCacheSize = config.getImageCacheSize();
        SdkState.liveConfig = config.getLiveConfig();
        SdkState.toastController = config.getToastController();
        SdkState.oldPartner = config.getOldPartner();
        SdkState.oldUUID = config.getOldUUID();
        SdkState.contentUUID = config.getContentUUID();
        SdkState.luckConfig = config.getLuckConfig();
        DPLog.debug = config.isDebug();
    }

    private static void checkLuckConfig(DPSdkConfig config) {
        // Validation applies only when luck params are present, no empower is found and luck is
        // not explicitly disabled. Trace: params present, no empower and a null luckConfig make
        // the check on luckConfig itself fail.
        boolean hasLuckParams = LuckHelper.hasLuckParams();
        DPLog.d("InitHelperBase", "red params has: " + hasLuckParams);
        if (!hasLuckParams) {
            return;
        }
        boolean hasEmpower = LuckHelper.hasEmpower();
        DPLog.d("InitHelperBase", "red params has empower: " + hasEmpower);
        if (hasEmpower) {
            return;
        }
        // A non-null config with mEnableLuck false opts out; a null config does not, and falls
        // through to the checks.
        if (config.getLuckConfig() != null && !config.getLuckConfig().mEnableLuck) {
            DPLog.d("InitHelperBase", "red params enable: false");
            return;
        }
        DPSdkConfig.LuckConfig luckConfig = config.getLuckConfig();
        CheckUtil.checkNotNull(luckConfig, "LuckConfig not be null");
        CheckUtil.checkNotNull(luckConfig.mApplication, "LuckConfig.mApplication not be null");
        CheckUtil.checkNotNull(luckConfig.mLuckKey, "LuckConfig.mLuckKey not be null");
        CheckUtil.checkNotNull(luckConfig.mLicenseStr, "LuckConfig.mLicenseStr not be null");
        CheckUtil.checkNotNull(luckConfig.mAdCodeIdBox, "LuckConfig.mAdCodeIdBox not be null");
        CheckUtil.checkNotNull(luckConfig.mAdCodeIdMoney, "LuckConfig.mAdCodeIdMoney not be null");
        CheckUtil.checkNotNull(luckConfig.mAdCodeIdSignIn, "LuckConfig.mAdCodeIdSignIn not be null");
        CheckUtil.checkNotNull(luckConfig.mLoginCallback, "LuckConfig.mLoginCallback not be null");
    }
}
