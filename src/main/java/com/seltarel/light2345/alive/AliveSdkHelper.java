/*
 * Wraps the AliveManager keep-alive library for the application. preInit hands the library a
 * service class name and the broadcast action. init later registers a receiver for that same
 * action, builds a configuration from the build channel and account details, and starts the
 * library. Each step catches any Throwable and only prints it, so a failure there leaves the app
 * running without the library.
 */
package com.seltarel.light2345.alive;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.alive.AliveManager;
import com.galdetix.alive.bean.AliveConfigBuilder;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

import java.util.Set;

public class AliveSdkHelper {

    private static final String TAG = "AliveSdkHelper";

    /**
     * Shared by preInit and registerAliveReceiver, so the action given to the library matches the
     * one the receiver listens for.
     */
    private static final String ALIVE_ACTION = "com.seltarel.light2345.alive";

    /**
     * Creates and registers a new PlanetAliveReceiver on every call, so calling it twice would
     * deliver each broadcast to two receivers.
     */
    public static void registerAliveReceiver(Application application){
        PlanetAliveReceiver receiver = new PlanetAliveReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ALIVE_ACTION);
        application.registerReceiver(receiver, intentFilter);
    }

    public static void init(Application application) {
        try{
            AliveManager.setDebug(false);

            AliveManager.setLogWrite(false, true);

            registerAliveReceiver(application);
            AliveConfigBuilder builder = new AliveConfigBuilder();
            // The channel read here is logged and then passed with the app key to setAppInfo.
            String channel = ChannelUtils.getChannel();
            Logger.t(TAG).i("init: channel = " + channel);
            builder.setAppInfo("YOUR_ALIVE_SDK_APP_KEY",
                    channel)
                    .setSupportCloudControl(true)
                    .setNeedStatistics(true)
                    .setAccount("com.paradise.light", AppContextHolder.getApplication2().getString(R.string.app_name), "light")
                    .supportSystemNotification(false);

            AliveManager.init(application, builder);
            // The logged result comes from asking the library after init has returned.
            Logger.t(TAG).i("init: result = " + isInitSuccess());
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void preInit(Application application) {
        try{
            String serviceName = "";
            // Below API 26 (Android O) the PlanetAliveService class name is passed. From O on,
            // serviceName stays an empty string.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                serviceName = PlanetAliveService.class.getName();
                if(TextUtils.isEmpty(serviceName)){
                    serviceName = "com.seltarel.light2345.alive.PlanetAliveService";
                }
            }
            Logger.t(TAG).i("preInit: serviceName = " + serviceName + ", " + Build.VERSION.SDK_INT);
            AliveManager.preInit(application, serviceName, ALIVE_ACTION); // 需要在Application的onCreate()中初始化
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static boolean isInitSuccess() {
        return AliveManager.isInitSuccess();
    }


    public static Set<Class<? extends Activity>> getBlackActivityClasses(){
        // Delegates straight to the library, with no filtering here.
        return AliveManager.getBlackActivityClassSet();
    }
}
