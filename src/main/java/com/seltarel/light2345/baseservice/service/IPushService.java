/*
 * Push-module contract behind PushServiceHelper. It covers initialization, alias binding, an
 * app-start hook, identifier queries and clearing of push configuration.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPushService extends IProvider {
    void initPush(Application application);

    void setAlias(Context context, String alias);

    void onAppStart(Activity activity);

    String getRegistrationId(Context context);

    String getPushChannelId();

    void getThirdPushIdentification(IThirdIdenityListener listener);

    boolean clearPushConfig(Context context);

    /**
     * Receives the outcome of getThirdPushIdentification through onResult or onError, each given
     * two strings.
     */
    public interface IThirdIdenityListener {
        void onResult(String arg0, String arg1);

        void onError(String arg0, String arg1);

    }

}
