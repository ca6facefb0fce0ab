/*
 * Starts the Adhoc tracker once, off the main thread, and ties it to the logged-in user's ID. init
 * builds a config from the app key string resource, the app version code and name, the
 * first-install and current channels, and the OS SDK level. It then calls AdhocTracker.init on a
 * new thread and follows with setAdhocClientId. The initialized flag is set only after both
 * succeed, so a call whose context check fails leaves init open to a later retry. setAdhocClientId
 * can also be called on its own to push the current uid.
 */
package com.seltarel.light2345.sdk;

import android.app.Application;
import android.os.Build;

import com.adhoc.adhocsdk.AdhocConfig;
import com.adhoc.adhocsdk.AdhocTracker;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Adhoc 初始化及用户ID同步
 *
 */
public class AdhocSdkHelper {
    /**
     * Set true only inside the background task, after the tracker is started and the client ID
     * pushed; it stays false when the context check fails.
     */
    private static boolean initialized = false;

    public static void init(Application application) {
        if (!initialized) {
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                if (AppContextHolder.isContextSafe(application)) {
                    String adhocKey = ResourceUtils.getString(application, R.string.adhoc_app_key);
                    AdhocTracker.init(application, AdhocConfig.defaultConfig()
                            .appKey(adhocKey)
                            .addCustomAttribute("appCode", String.valueOf(PackageUtils.getAppVersionCode(application)))
                            .addCustomAttribute("appVersion", PackageUtils.getAppVersionName(application))
                            .addCustomAttribute("originalChannel", ChannelUtils.getFirstInstallChannel(application))
                            .addCustomAttribute("channel", ChannelUtils.getChannel())
                            .addCustomAttribute("osSdk", String.valueOf(Build.VERSION.SDK_INT))
                            .enableDebugAssist(AppGlobals.isDebugLogEnabled)
                            .supportMultiProcess()
                            .reportImmediately());
                    // Runs right after AdhocTracker.init, so a user already logged in at startup
                    // is tagged without waiting for a later call.
                    setAdhocClientId();
                    initialized = true;
                }
                // Completes whether or not the context was usable; the empty subscribe does
                // nothing with the result on the main thread.
                emitter.onComplete();
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    public static void setAdhocClientId() {
        // When logged out nothing is sent, and a client ID set earlier is left as it was.
        if (LoginServiceHelper.hasLogin()) {
            AdhocTracker.setClientId(SessionManager.getInstance().getCookieUid());
        }
    }

}
