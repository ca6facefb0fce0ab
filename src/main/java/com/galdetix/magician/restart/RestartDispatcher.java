/*
 * Routes a restart event to the restart strategy that RestartManager has enabled, checking screen
 * and foreground state where the strategy depends on them. Every strategy that fires reports a tag
 * through ErrorReporter, then hands off to RestartExecutor to restart at once, restart in the
 * background, or show a notification.
 */
package com.galdetix.magician.restart;

import android.content.Context;

import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.util.DeviceStateUtil;

public class RestartDispatcher {

    /**
     * A null event is dropped before logging. Any other value not matched below falls through and
     * does nothing.
     */
    public static void dispatch(Context context, RestartEvent event) {
        if (event == null) {
            return;
        }

        MagicianLog.d("tag_restart", "process: " + event.name());

        if (event == RestartEvent.PATCH) {
            handlePatchEvent(context);
        } else if (event == RestartEvent.BACK_TO_HOME) {
            handleBackToHome();
        } else if (event == RestartEvent.SCREEN_OFF) {
            handleScreenOff();
        }
    }

    private static void handleScreenOff() {
        // Screen-off mode alone decides here. The screen state is not checked again, because this
        // event is only raised by the screen-off broadcast.
        if (RestartManager.getInstance().isScreenOffRestart()) {
            MagicianLog.d("tag_restart", "screen off, about to restart");
            ErrorReporter.report(RuntimeEnv.intentFlag, "kill_screen_off");
            RestartExecutor.restartInBackground();
        } else {
            MagicianLog.d("tag_restart", "should not restart off screen");
        }
    }

    private static void handleBackToHome() {
        // Like the screen-off handler, this branch trusts the event and only checks that
        // back-to-home mode is on.
        if (RestartManager.getInstance().isBackToHomeRestart()) {
            MagicianLog.d("tag_restart", "on back home, start restart");
            ErrorReporter.report(RuntimeEnv.intentFlag, "kill_back_to_home");
            RestartExecutor.restartInBackground();
        } else {
            MagicianLog.d("tag_restart", "should not restart back home");
        }
    }

    /**
     * Patch mode takes priority. If it is off, the other modes are tried in a fixed order, and
     * each needs its device condition to hold. If no branch matches, nothing happens.
     */
    private static void handlePatchEvent(Context context) {
        MagicianLog.d("tag_restart", "processPatchEvent");

        if (RestartManager.getInstance().isPatchRestart()) {
            // An immediate restart needs the app in the foreground with the screen on. Otherwise
            // the restart is deferred to the background.
            if (DeviceStateUtil.isAppForeground(context) && DeviceStateUtil.isScreenOn(context)) {
                MagicianLog.d("tag_restart", "restart now");
                ErrorReporter.report(RuntimeEnv.intentFlag, "restart_now");
                RestartExecutor.restartNow(context);
            } else {
                ErrorReporter.report(RuntimeEnv.intentFlag, "restart_now_back");
                RestartExecutor.restartInBackground();
            }
        } else if (RestartManager.getInstance().isScreenOffRestart() && !DeviceStateUtil.isScreenOn(context)) {
            ErrorReporter.report(RuntimeEnv.intentFlag, "kill_screen_off");
            MagicianLog.d("tag_restart", "screen off, about to restart");
            RestartExecutor.restartInBackground();
        } else if (!DeviceStateUtil.isAppForeground(context) && RestartManager.getInstance().isBackToHomeRestart()) {
            ErrorReporter.report(RuntimeEnv.intentFlag, "kill_back_to_home");
            MagicianLog.d("tag_restart", "on back home, start restart");
            RestartExecutor.restartInBackground();
        } else if (RestartManager.getInstance().isNotifyRestart()) {
            MagicianLog.d("tag_restart", "notify restart");
            RestartExecutor.notifyRestart(context);
        }
    }
}
