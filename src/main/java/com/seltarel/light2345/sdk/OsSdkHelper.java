/*
 * Starts the external commercial SDK with the project name from manifest meta data, the build
 * channel, and a jar channel and app id from resources. The result code of that init is only
 * logged. The helper then forwards activity list queries and start-activity interception to the
 * SDK.
 */
package com.seltarel.light2345.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalbevan.os.shell.sdk.OsInitConfig;
import com.zalbevan.os.shell.sdk.OsSdk;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;

import java.util.List;
import java.util.Set;

/**
 * 功能描述：商业化体外业务
 */
public class OsSdkHelper {
    private static final String TAG = "OsSdkHelper";

    public static void init(Application application){
        // Config is built and handed to OsSdk.init in one expression; the Application is the SDK's
        // context.
        OsSdk.init(new OsInitConfig.Builder()
                .setContext(application)
                .setWlbProjectName(PackageUtils.getMetaData(AppContextHolder.getApplication(), "WLB_PROJECT_NAME"))
                .setAppChannelId(ChannelUtils.getChannel())
                .setJarChannel(ResourceUtils.getString(application, R.string.moabads_os_sdk_channel))
                .setAppId(ResourceUtils.getString(application, R.string.mobads_mediaId))
                .setInitCallback(new OsInitConfig.InitCallback() {
                    @Override
                    public void onResult(int code) {
                        // Code 0 is logged as success; any other code is logged with its value,
                        // with no retry.
                        if(code == 0){
                            Logger.t(TAG).d("商业化体外广告SDK初始化成功...");
                        }else{
                            Logger.t(TAG).d("商业化体外广告SDK初始化失败[code=" + code +"]");
                        }
                    }
                })
                .build());
    }

    /**
     * Window activity names as strings; getAllActivities returns the SDK's activities as Class
     * objects.
     */
    public static List<String> getWindowActivities(){
        return OsSdk.getOsWindowActivityList();
    }

    public static void interceptStartActivity(Intent intent){
        OsSdk.interceptStartActivity(intent);
    }

    public static Set<Class<? extends Activity>> getAllActivities(){
        return OsSdk.getAllActivity();
    }
}
