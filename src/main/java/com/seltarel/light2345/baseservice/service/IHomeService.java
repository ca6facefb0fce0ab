/*
 * Contract the home module registers as an ARouter provider. HomeServiceHelper resolves it at
 * "/main/service" on every call and forwards each operation with the same arguments.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.bean.MenuItem;
import com.seltarel.light2345.baseservice.bean.PlanetUser;

public interface IHomeService extends IProvider {
    void startAppFromLaunch(Context context);

    void openGameCenter();

    void onRegister();

    void openRewardVideo();

    void deleteUserInfo(Context context);

    void startAboutView(Context context);

    void startMainActivity(Context context);

    /**
     * HomeServiceHelper returns -1 in place of this value when no provider is found.
     */
    int getMainTab();

    void cancelAccountClearData();

    /**
     * HomeServiceHelper substitutes an empty string for this when no provider exists.
     */
    String getHelloMsg();

    void userInfoUpdate(PlanetUser planetUser);

    void showPermissionDialog(Context context, MenuItem menuItem);

    void onResumeCheck(Activity activity, MultiPermissionCallback multiPermissionCallback);

    void startMainActivityRouter(NavigationParams navigationParams);

    void startNormalWeb(Context context, String str);

    /**
     * The two ints are the share type and share channel, as named in
     * HomeServiceHelper.shareInvite.
     */
    void shareInvite(BaseActivity baseActivity, int i, int i2, String str);

    void openXjyHomePage(Context context, boolean z);
}
