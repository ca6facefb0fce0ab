/*
 * Handles the server's reply to each play-duration report and steers the shared ReportSession from
 * it. Failures are counted, and any success resets the count. A successful reply is parsed as
 * ReportResultModel. When the reply forbids play, the handler stops all mini apps, clears the game
 * code, stops reporting and has the topmost addiction dialog view show its dialog.
 */
package com.galdetix.gamezonesdk.feature.report;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.bean.ReportResultModel;
import com.galdetix.gamezonesdk.view.AddictionDialogView;
import com.galdetix.gamezonesdk.presenter.PresenterCallback;
import com.galdetix.gamezonesdk.util.JsonUtils;
import com.tencent.qqmini.sdk.MiniSDK;

import java.util.Stack;

public class ReportResponseHandler implements PresenterCallback {
    public final ReportSession session;

    @Override
    public void onFailure() {
        session.reportCount++;
        // For example, failures one to four keep the timer running, and the fifth in a row cancels
        // it, since stopReporting also resets the count to 0.
        if (session.reportCount >= 5) {
            // 5次停止上报
            session.stopReporting();
        }
    }

    @Override
    public void onSuccess(String json) {
        session.reportCount = 0;
        ReportResultModel model = JsonUtils.GsonHolder.INSTANCE.fromJson(json, ReportResultModel.class);
        if (!model.isSuccess()) {
            return;
        } else if (model.playContinue()) {
            // 正常游玩，不作义处理
            return;
        } else if (model.stopReport()) {
            // 停止上报
            session.stopReporting();
            return;
        } else if (model.playForbid()) {
            // 关闭游戏
            MiniSDK.stopAllMiniApp(ActivityChecker.application);
            // An empty gameCode also makes any later timer run skip its request, because
            // ReportTimerTask sends nothing for an empty code.
            session.gameCode = "";
            session.stopReporting();
            int isPlay = model.data.isPlay;
            Stack<AddictionDialogView> views = session.views;
            if (views != null && !views.isEmpty()) {
                AddictionDialogView view = session.views.peek();
                if (view != null) {
                    view.showAddictedDialog(isPlay);
                }
            }
        }
    }

    public ReportResponseHandler(ReportSession session) {
        this.session = session;
    }
}
