/*
 * Starts an achievement share from an AchievementInfo.
 */
package com.seltarel.light2345.share.business.achievement;

public interface IAchievementSharePresenter {

    void startShare(AchievementInfo achievementInfo);
}
