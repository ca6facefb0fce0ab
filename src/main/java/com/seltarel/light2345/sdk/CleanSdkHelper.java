/*
 * Starts the cleaning SDK with a fixed app name string and a channel read from resources, then
 * sets up its native library loader. It also exposes the activity lists the SDK reports, both as
 * class names and as classes.
 */
package com.seltarel.light2345.sdk;

import android.app.Activity;
import android.app.Application;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.zenretec.cleansdk.imageloader.SoLoaderSetup;
import com.zenretec.cleansdk.CleanSdkInitializer;

import java.util.List;
import java.util.Set;

/**
 * 功能描述：清理SDK包装类
 */
public class CleanSdkHelper {
    private static final String TAG = "CleanSdkHelper";

    /**
     * The native loader is set up after the SDK is initialized with the app key and the channel.
     */
    public static void init(Application application) {
        CleanSdkInitializer.init(application, "玩赚乐园", ResourceUtils.getString(application, R.string.clean_sdk_channel));
        SoLoaderSetup.initialize();

        Logger.t(TAG).d("清理SDK初始化...");
    }

    /**
     * Class names as strings, as reported by the SDK; getAllActivities returns the matching Class
     * objects as a Set.
     */
    public static List<String> getWindowActivities(){
        return CleanSdkInitializer.getActivityClassNames();
    }

    public static Set<Class<? extends Activity>> getAllActivities(){
        return CleanSdkInitializer.getActivityClassSet();
    }

}
