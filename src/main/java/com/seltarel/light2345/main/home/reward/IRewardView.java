/*
 * Calls the presenter and the ad views make back into the reward widget. They read timer and
 * reward state, open the rules or success page, report errors, save ad progress and switch between
 * ads and the countdown display.
 */
package com.seltarel.light2345.main.home.reward;

import com.seltarel.light2345.main.bean.RewardInfo;

public interface IRewardView {

    String getCurrentTimerContent();

    long getPassedSeconds();

    RewardInfo getRewardInfo();

    boolean hasNextAction();

    void openRewardRulePage(RewardInfo rewardInfo);

    void openRewardSuccessPage(RewardInfo rewardInfo);

    void onReceiveFail(String text);

    void onReceiveWaiting(String text);

    void onRequestError(int action,String msg);

    void saveHistory();

    void showDefaultTimerUi();

    void showNext();

    void showNextOrDefault();

    void updateShow(RewardInfo rewardInfo, int status);

}
