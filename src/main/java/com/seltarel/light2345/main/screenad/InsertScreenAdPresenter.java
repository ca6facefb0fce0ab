/*
 * Routes a request to show an interstitial ad into one of three paths: exit, cold start or hot
 * start. When InsertScreenHelper's checks pass, it adds the ad popup to the activity's popup
 * manager. An empty scene string means the user is leaving the app. Otherwise the first such call
 * in this presenter's life counts as a cold start and later ones as hot starts.
 * allowInsertScreenAd sets flags that those paths read, so it must be called before
 * showInsertScreenAd for its values to apply.
 */
package com.seltarel.light2345.main.screenad;

import android.app.Activity;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.popup.layer.DialogLayer;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.main.bean.InsertScreenConfig;

import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;

public class InsertScreenAdPresenter implements IInsertScreenAdPresenter {

    private static final String TAG = "InsertScreenAdPresenter";

    private final Activity activity;
    /**
     * Defaults to false, so later launches skip the hot-start check and go straight to
     * showCommonAd until allowInsertScreenAd turns it on.
     */
    private boolean hotStartAllowed = false;
    private boolean coldStartAllowed = true;

    /**
     * Cleared after the first call with a non-empty scene, whether or not an ad was shown; exit
     * calls leave it untouched.
     */
    private boolean isFirstLaunch = true;

    public InsertScreenAdPresenter(Activity activity) {
        this.activity = activity;
    }

    private void handleExitAppAd(InsertScreenConfig config, IInsertScreenAdStatistics statistics) {
        if (config != null && InsertScreenHelper.allowExitAppAd(config)) {
            // The exit time is stored before showCommonAd runs, so the exit interval restarts even
            // when the common checks then refuse the ad.
            CacheUtil.putLong("key_exit_app_time", System.currentTimeMillis());
            showCommonAd(config, statistics);
        }
    }

    private void showCommonAd(InsertScreenConfig config, IInsertScreenAdStatistics statistics) {
        if (config != null) {
            if (InsertScreenHelper.allowCommonAd(config)) {
                // Only a BaseActivity supplies a popup manager; for any other activity nothing is
                // shown.
                if (activity instanceof BaseActivity) {
                    PopupViewManager popupViewManager = ((BaseActivity) activity).getPopupViewManager();
                    if (popupViewManager != null) {
                        InsertScreenAdFakeDialog dialog = new InsertScreenAdFakeDialog(activity, statistics);
                        DialogLayer dialogLayer = new DialogLayer(activity, dialog);
                        // InsertScreenHelper.removeInsertScreenPopup uses the key insert_screen_ad
                        // to take this popup down. The priority orders it against other popups in
                        // the same manager.
                        popupViewManager.addPopup(new PopupView.PopupViewBuilder().setLayer(dialogLayer).setPriority(2000).setKey("insert_screen_ad").build());
                    }
                }
            } else {
                Logger.t(TAG).d("not allowCommonAd");
            }
        }
    }

    private void handleColdStartAd(InsertScreenConfig config, IInsertScreenAdStatistics statistics) {
        // coldStartAllowed is the flag set by allowInsertScreenAd, and it defaults to true.
        if (config != null && coldStartAllowed && InsertScreenHelper.allowColdStartAd(config)) {
            showCommonAd(config, statistics);
        }
    }

    private void handleHotStartAd(InsertScreenConfig config, IInsertScreenAdStatistics statistics) {
        if (config != null && InsertScreenHelper.allowHotStartAd(config)) {
            showCommonAd(config, statistics);
        }
    }

    @Override
    public void allowInsertScreenAd(boolean allowColdStartAd, boolean allowHotStartAd) {
        hotStartAllowed = allowHotStartAd;
        coldStartAllowed = allowColdStartAd;
    }

    @Override
    public void showInsertScreenAd(String feedAdScene, IInsertScreenAdStatistics statistics) {
        InsertScreenConfig config = InsertScreenHelper.getConfig();
        if (config != null) {
            if (TextUtils.isEmpty(feedAdScene)) {//退出App触发
                handleExitAppAd(config, statistics);
            } else {
                if (isFirstLaunch) {//第一次进入应用，冷启动
                    handleColdStartAd(config, statistics);
                    isFirstLaunch = false;
                } else {//热启动
                    if (hotStartAllowed) {
                        handleHotStartAd(config, statistics);
                    } else {
                        showCommonAd(config, statistics);
                    }
                }
            }
        }
    }
}
