/*
 * Holds the state of periodic duration reporting: the timer and its task, the game code being
 * reported, the consecutive failure count and the stack of addiction dialog views.
 */
package com.galdetix.gamezonesdk.feature.report;

import com.galdetix.gamezonesdk.view.AddictionDialogView;

import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class ReportSession {
    public Timer timer;
    public TimerTask timerTask;
    public String gameCode;
    public int reportCount = 0;
    public Stack<AddictionDialogView> views = new Stack<>();

    public final void startReporting() {
        // While a timer exists, another call does nothing, so only one schedule runs. The first
        // report fires one minute after the call, not at once.
        if (timer == null) {
            timer = new Timer();
            timerTask = new ReportTimerTask(this);
            // 每 60 秒上报一次时长，与 ReportTimerTask 上报的 duration 一致
            timer.schedule(timerTask, 60 * 1000L, 60 * 1000L);
        }
    }

    public final void stopReporting() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        reportCount = 0;
    }

}
