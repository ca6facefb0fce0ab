/*
 * Routed service at /push/service that implements IPushService by delegating to PushHelper for
 * push setup, alias, channel id, registration id and vendor push id lookups. init and onAppStart
 * do nothing, and clearPushConfig returns true without touching any state.
 */
package com.seltarel.light2345.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.baseservice.service.IPushService;

@Route(path = "/push/service")
public class PushService implements IPushService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void onAppStart(Activity activity) {
    }

    @Override
    public String getPushChannelId() {
        return PushHelper.getChannelId();
    }

    @Override
    public String getRegistrationId(Context context) {
        return PushHelper.getRegistrationId(context);
    }

    @Override
    public void getThirdPushIdentification(IThirdIdenityListener listener) {
        PushHelper.fetchThirdPartyId(listener);
    }

    @Override
    public void initPush(Application application) {
        // Runs the same setup as PushApplicationLike, and each call installs a new listener and
        // schedules another channel check.
        PushHelper.initPush(application);
    }

    @Override
    public void setAlias(Context context, String alias) {
        PushHelper.setAlias2(context, alias);
    }

    @Override
    public boolean clearPushConfig(Context context) {
        return true;
    }
}
