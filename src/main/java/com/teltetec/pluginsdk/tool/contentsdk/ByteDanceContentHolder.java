/*
 * Lazily creates one shared holder that starts the ByteDance AppLog and DP content SDKs from the
 * configuration returned by ByteDanceContentSdkImp.getConfig(), and then hands out DP draw
 * widgets. init optionally starts AppLog when StarNewsShell.isInitAbTest is set, then starts DPSdk
 * with its own AppLog setup turned off. The SDK's completion callback sets initialized on success.
 * createDrawWidget and getDrawFactory return null whenever no configuration is available, but
 * neither of them checks initialized.
 */
package com.teltetec.pluginsdk.tool.contentsdk;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.teltetec.pluginsdk.utils.LogUtils2;
import com.teltetec.shell.StarNewsShell;

/**
 * @Description 内容Holder,单例
 */

public final class ByteDanceContentHolder {
    /**
     * DP sdk是否初始化
     */
    public boolean initialized;


    /**
     * Double-checked locking: the unlocked null test skips the class lock once the holder exists,
     * and the second test inside the lock stops two threads that both saw null from creating two
     * holders.
     */
    public static ByteDanceContentHolder getInstance() {
        if (null == instance) {
            synchronized (ByteDanceContentHolder.class) {
                if (null == instance) {
                    instance = new ByteDanceContentHolder();
                }
            }
        }
        return instance;
    }

    /**
     * volatile ensures other threads see a fully constructed holder once the reference is
     * non-null; the field is public, so an assignment elsewhere replaces the instance without
     * going through getInstance.
     */
    public static volatile ByteDanceContentHolder instance;

    /**
     * Null when there is no config, because getDrawFactory then returns null; otherwise the params
     * are handed to the DP factory unchanged.
     */
    public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
        IDPWidgetFactory factory = getDrawFactory();
        if (null == factory) {
            return null;
        }
        return factory.createDraw(params);
    }


    /**
     * Only the presence of a config is tested; the factory comes from DPSdk whether or not init
     * has completed.
     */
    public final IDPWidgetFactory getDrawFactory() {
        ByteDanceContentConfig config = ByteDanceContentSdkImp.getConfig();
        if (null == config) {
            return null;
        }

        return DPSdk.factory();
    }

    public void init(Context context) {
        // initialized becomes true only in the success callback below, so after a failed init a
        // later call runs the whole sequence again.
        if (initialized) {
            return;
        }
        ByteDanceContentConfig config = ByteDanceContentSdkImp.getConfig();
        if (null == config) {
            return;
        }
        // AppLog is started here only under the AB-test flag; the DP config below always tells DP
        // not to start AppLog itself, so without the flag AppLog is not started by this method at
        // all.
        if (StarNewsShell.isInitAbTest) {
            InitConfig applogInitConfig = new InitConfig(config.appLogAppId,
                    config.appLogChannel);
            applogInitConfig.setUriConfig(0);
            applogInitConfig.setAbEnable(true);
            applogInitConfig.setAutoStart(true);
            // The debug logger forwards only the message text; the Throwable argument is dropped.
            if (StarNewsShell.sShellDebug) {
                applogInitConfig.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        LogUtils2.log(s);
                    }
                });
            }
            AppLog.init(context, applogInitConfig);
        }

        // Debug mode of the DP SDK follows the shell's debug flag.
        DPSdkConfig sdkConfig = new DPSdkConfig.Builder().debug(StarNewsShell.sShellDebug)
                .needInitAppLog(false)
                .partner(config.dpPartner)
                .secureKey(config.dpSecureKey)
                .appId(config.dpAppId)
                .initListener(new DPSdkConfig.InitListener() {
                    @Override
                    public void onInitComplete(boolean sucess) {
                        LogUtils2.log("DPHolder init result=" + sucess);
                        // A false result leaves initialized unchanged, so a later init call will
                        // retry.
                        if (sucess) {
                            initialized = true;
                        }
                    }
                })
                .build();
        LogUtils2.log("DPHolder configFileName ===>" + config.configFileName);
        LogUtils2.log("DPHolder init start");
        // Initialization finishes asynchronously; its outcome arrives only through the
        // InitListener above, not as a return value.
        DPSdk.init(context, config.configFileName, sdkConfig);
    }
}
