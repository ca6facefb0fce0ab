/*
 * Each run posts one form request that reports 60 seconds of play for the session's current game
 * code, along with the SDK cookie. The reply goes to a new ReportResponseHandler bound to the same
 * session. When the code is null or empty, the run sends nothing, which keeps a session with a
 * cleared code quiet while its timer still fires.
 */
package com.galdetix.gamezonesdk.feature.report;

import android.text.TextUtils;

import com.galdetix.gamezonesdk.SdkConfig;
import com.galdetix.gamezonesdk.util.HttpClient;

import java.util.HashMap;
import java.util.TimerTask;

public class ReportTimerTask extends TimerTask {
    public final ReportSession session;

    @Override
    public void run() {
        if (!TextUtils.isEmpty(session.gameCode)) {
            // The code is read into a local once, so the request carries the value that passed the
            // check.
            String gameCode = session.gameCode;
            ReportResponseHandler presenter = new ReportResponseHandler(session);
            HashMap<String, String> params = new HashMap<>();
            params.put("gameCode", gameCode);
            params.put("duration", String.valueOf(60));
            params.put("cookieI", SdkConfig.getInstance().cookie());
            String serverUrl = "https://www.minigame.example/" + "amusement/qqGame/reportDuration";
            HttpClient.postForm(serverUrl, params, presenter);
        }
    }

    public ReportTimerTask(ReportSession session) {
        this.session = session;
    }
}
