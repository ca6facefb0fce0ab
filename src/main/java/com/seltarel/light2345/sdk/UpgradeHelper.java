/*
 * Sets up the upgrade manager lazily on a background thread, then checks for updates on the main
 * thread. ensureInitialized sets a static flag once setup succeeds. Every checkUpdate call routes
 * through it before the check can run.
 */
package com.seltarel.light2345.sdk;

import android.app.Application;
import android.content.Context;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能描述：升级SDK包装类
 */
public class UpgradeHelper {
    private static boolean initialized;

    /**
     * Returns true once set up. When the context is not safe it returns false, and the next call
     * tries again. Night mode is read only at the moment setup runs.
     */
    private static boolean ensureInitialized(Application application){
        if(!initialized && AppContextHolder.isContextSafe(application)){
            String key = application.getString(R.string.update_app_key);

            UpgradeManager.init(application, AppGlobals.isNightMode, new UpgradeConfig.UpgradeConfigBuilder()
                    .setAppkey(key)
                    .setTheme(1)
                    .build());
            initialized = true;
        }

        return initialized;
    }

    public static void checkUpdate(Context context, boolean isClickCheck){
        // 后台线程完成初始化，主线程检查更新
        Observable.create(emitter -> {
            Application application = AppContextHolder.getApplication();
            if(ensureInitialized(application)) {

                // Emits only after a successful setup; otherwise the stream completes empty and no
                // update check happens.
                emitter.onNext(true);
            }

            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Object>) o -> {
            // The context is checked again on the main thread because it may have been torn down
            // during the background step.
            if(AppContextHolder.isContextSafe(context)){
                UpgradeManager.checkUpdate(context, isClickCheck);
            }
        });
    }
}
