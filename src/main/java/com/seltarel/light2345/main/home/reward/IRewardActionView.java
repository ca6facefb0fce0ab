/*
 * Contract for a view placed in the reward frame: it shows one ad, takes countdown ticks and
 * cleans up when removed.
 */
package com.seltarel.light2345.main.home.reward;

import android.view.View;

import androidx.annotation.NonNull;

import com.seltarel.light2345.main.bean.RewardInfo;

public interface IRewardActionView {

    View getView();

    void show(@NonNull RewardInfo.RewardAdInfo adInfo);

    void onRewardTimeChanged(long rewardTime, String text);

    void onDestroy();
}
