/*
 * Sets up the feedback SDK once, guarded by the initialized flag, and opens its page with a
 * device-info text. initFeedback starts FeedbackAgent, then sets the app credentials from
 * resources, the current uid, the hint text, a three-image limit and a theme. openFeedback calls
 * it first and opens the page only when it reports success. resetInitialized clears the flag, so
 * the next initFeedback or openFeedback repeats the full setup, which reapplies the uid current at
 * that moment.
 */
package com.seltarel.light2345.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.feedback2345.sdk.FeedbackAgent;
import com.feedback2345.sdk.FeedbackConfig;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.utils.RomInfoUtils;
import com.statistic2345.WlbInfoUtils;

public class FeedbackSdkHelper {
    private static boolean initialized = false;

    /**
     * Builds a comma-separated key:value text, e.g. imei:…,channel:…,originalChannel:…; the ROM
     * name and version are appended only when RomInfoUtils returns a pair.
     */
    private static String buildDeviceInfoText(Context context) {
        StringBuilder contactStrBuilder = new StringBuilder();
        contactStrBuilder.append("imei:").append(WlbStatisticsHelper.getImei(context));

        contactStrBuilder.append(",channel:").append(ChannelUtils.getChannel());

        contactStrBuilder.append(",originalChannel:")
                .append(WlbInfoUtils.getFirstInstallChannel(context));

        Pair<String, String> romInfo = RomInfoUtils.getRomNameAndVersion();
        if (romInfo != null) {
            contactStrBuilder.append(",romOsName:").append(romInfo.first)
                    .append(",romOsVersion:").append(romInfo.second);
        }

        return contactStrBuilder.toString();
    }

    public static boolean initFeedback(Application app) {
        // A null app returns the current flag, true only if setup already ran; a repeat call
        // returns true without redoing setup.
        if (app == null || initialized) {
            return initialized;
        }
        FeedbackAgent.init(app, true);
        FeedbackConfig.getInstance().setAppInfo(ResourceUtils.getString(app, R.string.feedback_appId)
                , ResourceUtils.getString(app, R.string.feedback_serect))
                .setUserId(SessionManager.getInstance().getCookieUid())
                .setEditHint(app.getString(R.string.feedback_edit_hint_q_and_a_text))
                .setMaxImageCount(3)
                .setImageEnabled(true)
                .setTheme(R.style.feedbackCustomTheme, true);
        initialized = true;
        return true;
    }

    public static void openFeedback(Application app) {
        if (!initFeedback(app)) {
            return;
        }
        FeedbackAgent.openFeedback(app, "", buildDeviceInfoText(app));
    }

    public static void resetInitialized() {
        initialized = false;
    }
}
