/*
 * Home-module service registered with ARouter at /main/service. Most methods delegate to one
 * helper. startNormalWeb parses a JSON string into web options, and startAppFromLaunch restarts at
 * the launch activity in a fresh task. deleteUserInfo and userInfoUpdate clear or push the
 * signed-in identity across the ad, trial-task, news, game and statistics SDKs.
 */
package com.seltarel.light2345.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.ad.helper.AdConfigStore;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.bean.MenuItem;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.service.IHomeService;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.launch.LaunchActivity;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.home.task.browser.BrowseTaskHelper;
import com.seltarel.light2345.main.install.AppInstallTaskHelper;
import com.seltarel.light2345.permission.PermissionChangedActivity;
import com.seltarel.light2345.news.StarNewsHelper;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.sdk.GameZoneSdkHelper;
import com.seltarel.light2345.sdk.TrialTaskSdkHelper;
import com.seltarel.light2345.sdk.FeedbackSdkHelper;
import com.seltarel.light2345.sdk.AdhocSdkHelper;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.ShareHelper;
import com.seltarel.light2345.utils.RouteHelper;
import com.seltarel.light2345.view.dialog.PermissionDialog;
import com.seltarel.light2345.webview.NormalWebViewActivity;
import com.seltarel.light2345.webview.bean.SdkTaskBean;
import com.seltarel.light2345.webview.util.JsonHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.growthmanager.GrowthDialogManager;
import com.seltarel.light2345.personal.about.AboutPageHelper;
import com.galdetix.epermission.callback.MultiPermissionCallback;

@Route(path = "/main/service")
public class HomeServiceImpl implements IHomeService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void startNormalWeb(Context context, String url) {
        // Null or empty input is ignored. The argument is parsed as JSON into SdkTaskBean.
        if (TextUtils.isEmpty(url)) return;
        SdkTaskBean webWapBean = JsonHelper.getInstance().fromJson(url, SdkTaskBean.class);
        Bundle bundle = new Bundle();
        // Nothing is opened when parsing yields null.
        if (webWapBean != null) {
            bundle.putString("mediaId", webWapBean.mediaId);
            bundle.putBoolean("key_show_bar", webWapBean.key_show_bar);
            bundle.putString("url", webWapBean.url);
            NormalWebViewActivity.startWithOptions(context, webWapBean.mediaId, webWapBean.url, webWapBean.key_show_bar, "", false);
        }
    }

    @Override
    public void startAppFromLaunch(Context context) {
        // A null context falls back to the application context. FLAG_ACTIVITY_NEW_TASK is needed
        // when starting an activity from a non-activity context.
        if (context == null) {
            context = AppContextHolder.getApplication2();
        }
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK with NEW_TASK clears the existing task, so the launch activity becomes the
        // only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void deleteUserInfo(Context context) {
        // Clears per-user state first: install-task records, ad config, and the statistics pass id
        // and phone, which are set to empty.
        AppInstallTaskHelper.clearDownloadInfo();
        AdConfigStore.clearConfigData();
        WlbStatisticsHelper.setPassId2(context, "");
        WlbStatisticsHelper.setPhone2(context, "");

        MobAdsSdkHelper.setPassId("");
        // The ad SDK's pass id is emptied before its logout. Trial-task and news logouts and the
        // local counters follow.
        MobAdsSdkHelper.logout();

        TrialTaskSdkHelper.logout();

        GrowthDialogManager.getInstance().clearDialogAppear();
        BrowseTaskHelper.clearTaskCount();
        // The game SDK is notified after the growth-dialog and browse-task state are cleared.
        GameZoneSdkHelper.notifyLoginChanged();

        FeedbackSdkHelper.resetInitialized();
        StarNewsHelper.logout();
    }

    @Override
    public void userInfoUpdate(PlanetUser user) {
        // Same login propagation as HomeApplicationLike.initNewsFeedAndMobileSdk, but it needs a
        // non-null user and a non-empty cookie uid. It also sets the ad-hoc client id and notifies
        // the game SDK.
        if (user != null) {
            String uid = SessionManager.getInstance().getCookieUid();
            if (!TextUtils.isEmpty(uid)) {
                MobAdsSdkHelper.setPassId(uid);
                TrialTaskSdkHelper.login(uid);
                String phone = SessionManager.getInstance().getLoginPhone();
                // The news SDK logs in only when a phone number is stored too.
                if (!TextUtils.isEmpty(phone)) {
                    StarNewsHelper.login(phone, uid);
                }
                user.getForbiddenState();
                AdhocSdkHelper.setAdhocClientId();
                GameZoneSdkHelper.notifyLoginChanged();
            }
        }
    }

    @Override
    public void cancelAccountClearData() {
        //删除已安装 App 数据
        AppInstallTaskHelper.removeCurrentInstalledStatus();
    }

    @Override
    public void showPermissionDialog(Context context, MenuItem menuItem) {
        PermissionDialog.newInstance(context, menuItem).show();
    }

    @Override
    public String getHelloMsg() {
        return CloudConfigHelper.getInstance().getConfig().getRandomHelloMsg();
    }

    @Override
    public int getMainTab() {
        // Reads the static field on MainActivity, so it reflects whatever value was last stored
        // there.
        return MainActivity.currentTabType;
    }

    @Override
    public void startMainActivity(Context context) {
        // Passes FLAG_ACTIVITY_CLEAR_TOP to MainActivity.launch.
        MainActivity.launch(context, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void startMainActivityRouter(NavigationParams params) {
        RouteHelper.routeRequest(params);
    }

    @Override
    public void startAboutView(Context context) {
        AboutPageHelper.openAboutPage(context);
    }

    @Override
    public void onResumeCheck(Activity activity, MultiPermissionCallback callback) {
        // HomeBaseActivityLifecycleCallbacks calls this on each return from the background. Its
        // callback decides whether a hot-start ad is tried.
        PermissionChangedActivity.launchIfNeeded(activity, callback);
    }

    @Override
    public void openXjyHomePage(Context context, boolean isTask) {
        GameZoneSdkHelper.openXjyHomePage(context, isTask);
    }

    @Override
    public void shareInvite(BaseActivity activity, int strategy, int layout, final String message) {

        ShareInfoModel mInviteShareModel = new ShareInfoModel(strategy, layout);
        ShareHelper shareHelper = ShareHelper.create(activity).setShareInfo(mInviteShareModel);
        // Only a result equal to 1 shows the message as a long toast. Other results are ignored.
        shareHelper.setResultCallback((result, target) -> {
            if (result == 1) ToastUtils.showLongToast(message);
        });
        // The result callback is attached before loading the share config.
        shareHelper.loadShareConfig();
    }

    @Override
    public void openGameCenter() {
        MobAdsSdkHelper.openGameCenter();
    }

    @Override
    public void openRewardVideo() {
        MobAdsSdkHelper.openRewardVideo();
    }

}
