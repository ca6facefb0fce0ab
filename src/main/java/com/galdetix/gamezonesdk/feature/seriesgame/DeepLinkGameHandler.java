/*
 * Applies the result of a game URL lookup to the hosting activity. The view must be a
 * DeepLinkGameActivity, because it is cast directly. A null result reports a load failure.
 * Otherwise loading is hidden and, if the activity is still alive, the error view is hidden and
 * any series settings are copied onto the activity. The game URL then loads only when the login
 * check passes.
 */
package com.galdetix.gamezonesdk.feature.seriesgame;

import android.view.View;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.bean.GameUrlBean;
import com.galdetix.gamezonesdk.bean.SeriesInfo;
import com.galdetix.gamezonesdk.view.GameHost;
import com.galdetix.gamezonesdk.game.ui.DeepLinkGameActivity;

public class DeepLinkGameHandler {
    public GameHost view;

    public void handleGameUrl(GameUrlBean urlBean) {
        if (urlBean != null) {
            if (view != null) {
                DeepLinkGameActivity activity = (DeepLinkGameActivity) view;
                // hideLoading runs even if the activity is no longer alive; every later step is
                // guarded by a liveness check.
                activity.hideLoading();
                if (ActivityChecker.isActivityAlive(activity)) {
                    View errorView = activity.errorView;
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                }
                if (ActivityChecker.isActivityAlive(activity)) {
                    SeriesInfo seriesInfo = urlBean.seriesInfo;
                    if (seriesInfo != null) {
                        activity.mIsSeriesGame = seriesInfo.judgeSeriesGame();
                        activity.mIsGameResident = seriesInfo.judgeGameResident();
                        activity.mPreGameResident = seriesInfo.judgePreGameResident();
                        activity.mSwitchConfirm = seriesInfo.judgeSwitchConfirm();
                        activity.mPreload = seriesInfo.judgePreload();
                        // The resident game code is set from mFirstGameCode before
                        // tryLoadSeriesGame is called.
                        if (activity.mIsGameResident) {
                            activity.mResidentGameCode = activity.mFirstGameCode;
                        }
                        activity.tryLoadSeriesGame();
                    }
                    // The URL and force-login flag are stored even when seriesInfo is null, and
                    // the URL loads only if checkLogin(true, forceLogin) returns true.
                    activity.gameUrl = urlBean.realGameUrl;
                    activity.forceLogin = urlBean.judgeIsForceLogin();
                    if (activity.checkLogin(true, activity.forceLogin)) {
                        activity.loadGameUrl(activity.gameUrl);
                    }
                }
            }
        } else {
            if (view != null) {
                DeepLinkGameActivity activity = (DeepLinkGameActivity) view;
                activity.onLoadGameUrlFailed();
            }
        }
    }

    public DeepLinkGameHandler(GameHost view) {
        this.view = view;
    }
}
