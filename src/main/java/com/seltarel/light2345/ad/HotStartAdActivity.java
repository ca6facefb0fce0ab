/*
 * Shows a hot-start ad on its own screen and closes the screen when the ad flow ends. initViews
 * builds an AdController and gives it a callback. Every ending event (timer done, no ad, failure,
 * skip) calls finishAd, while a click on an ad entry opens that entry's link instead. onDestroy
 * releases the controller, which ties the ad's lifetime to this activity.
 */
package com.seltarel.light2345.ad;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.seltarel.light2345.R;
import com.seltarel.light2345.ad.bean.AdConfig;
import com.seltarel.light2345.ad.helper.AdConfigStore;
import com.seltarel.light2345.ad.helper.AdController;
import com.seltarel.light2345.ad.interfaces.IAdShowCallback;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

/**
 * @desc 热启动广告独立界面
 */
public class HotStartAdActivity extends BaseActivity {

    /**
     * Set in initViews and cleared in onDestroy, so it is null before setup and after destruction;
     * this is why release is guarded by a null check.
     */
    private AdController adHelper;

    private void finishAd() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adHelper != null){
            adHelper.release();
        }
        adHelper = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_start_ad;
    }

    @Override
    protected void initViews(@Nullable Bundle bundle) {
        StatusBarUtil.setStatusBarMode(this, true);
        adHelper = new AdController();
        adHelper.showAdInternal(this, new IAdShowCallback() {
            @Override
            public void onSdkAdTimeFinish() {
                finishAd();
            }

            @Override
            public void onPlanetAdTimeFinish() {
                finishAd();
            }

            // A click on an SDK ad leaves the screen open, and nothing is done here.
            @Override
            public void onSdkAdClick() {
            }

            @Override
            public void onNoAdShow() {
                finishAd();
            }

            @Override
            public void onAdFail(String reason) {
                finishAd();
            }

            @Override
            public void onPlanetAdClick(AdConfig.AdEntity adEntity) {
                // A click that arrives after the activity is no longer valid is dropped, so no
                // link is opened from a screen that is going away.
                if(!AppContextHolder.isActivityValid(HotStartAdActivity.this)){
                    return;
                }
                // With an entity the screen stays open while its link is opened; with null there
                // is nothing to open, so the screen closes instead.
                if (adEntity != null) {
                    AdConfigStore.jumpToAdLink(HotStartAdActivity.this,
                            adEntity);
                }else{
                    finishAd();
                }
            }

            @Override
            public void onSkipClick() {
                finishAd();
            }
        }, true);
    }
}
