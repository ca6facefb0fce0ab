/*
 * Builds analytics event names by joining fixed text pieces and sends each one through the app
 * statistics client, also writing it to the permission debug log. The reporters that take a step
 * pick a prefix from it: 0 gives first_launch# or normal_launch# depending on the static
 * showPermissionGuide flag that init loads, and any other step gives runtime# plus an optional
 * #suffix. onCallAuthor and onAuthorSuccess also use that flag, while logShow, logClick and
 * onPrivacyAgree send names with no launch prefix.
 */
package permission.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.epermission.appops.PermissionLog;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

public class PermissionStatistics {

    private static final String deniedPrefix = "denied#";
    /**
     * Stays false until init runs, so events sent earlier get normal_launch# rather than
     * first_launch#.
     */
    private static boolean showPermissionGuide;
    private static final String showSuffix = "#show#";
    private static final String callAuthor = "call_author";
    public static final String disagreeSuffix = "#disagree";
    public static final String privacyDialog = "privacy_dialog";
    private static final String grantedPrefix = "granted#";
    private static final String authorSuccess = "author_success";
    private static final String normalLaunchPrefix = "normal_launch#";
    public static final String closeSuffix = "#close";
    public static final String privacySuffix = "#privacy";
    public static final String goSettingSuffix = "#go_setting";
    public static final String privacyWarningDialog = "privacy_warning_dialog";
    private static final String clickSuffix = "#click#";
    private static final String firstLaunchPrefix = "first_launch#";
    public static final String settingDialog = "setting_dialog";
    private static final String foreverDeniedPrefix = "forever_denied#";
    public static final String agreeSuffix = "#agree";
    private static final String requestPrefix = "request#";
    private static final String runtimePrefix = "runtime#";
    public static final String notSettingSuffix = "#not_setting";
    public static final String warningDialogSuffix = "#warning_dialog";
    private static final String goSettingPrefix = "go_setting#";
    public static final String warningDialog = "warning_dialog";
    public static final String knownSuffix = "#known";
    public static final String protocolSuffix = "#protocol";

    private PermissionStatistics() {}

    /**
     * The from text is appended right after the class name with no separator, so it must carry its
     * own. With step 1 and suffix "x", "com.a.Main" and from "#cam" give
     * "runtime#forever_denied#Main#cam#x". The suffix is ignored when step is 0.
     */
    public static void onForeverDenied(Context context, String from, String simpleName, int step, String suffix) {
        String installEvent = getSimpleName(simpleName);
        String event;
        if (step == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + foreverDeniedPrefix + installEvent + from;
            } else {
                event = normalLaunchPrefix + foreverDeniedPrefix + installEvent + from;
            }
        } else {
            event = runtimePrefix + foreverDeniedPrefix + installEvent + from + (TextUtils.isEmpty(suffix) ? "" : "#" + suffix);
        }
        sendEvent(context, event);
    }

    /**
     * Same shape as onForeverDenied. With step 0 and the guide flag set, "com.a.Main" and "#cam"
     * give "first_launch#granted#Main#cam".
     */
    public static void onGranted(Context context, String from, String simpleName, int step, String suffix) {
        String installEvent = getSimpleName(simpleName);
        String event;
        if (step == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + grantedPrefix + installEvent + from;
            } else {
                event = normalLaunchPrefix + grantedPrefix + installEvent + from;
            }
        } else {
            event = runtimePrefix + grantedPrefix + installEvent + from + (TextUtils.isEmpty(suffix) ? "" : "#" + suffix);
        }
        sendEvent(context, event);
    }

    /**
     * Same shape as onGranted with request# as the action, for example
     * "normal_launch#request#Main#cam".
     */
    public static void onRequest(Context context, String from, String simpleName, int step, String suffix) {
        String installEvent = getSimpleName(simpleName);
        String event;
        if (step == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + requestPrefix + installEvent + from;
            } else {
                event = normalLaunchPrefix + requestPrefix + installEvent + from;
            }
        } else {
            event = runtimePrefix + requestPrefix + installEvent + from + (TextUtils.isEmpty(suffix) ? "" : "#" + suffix);
        }
        sendEvent(context, event);
    }

    /**
     * Must run before the launch-prefixed reporters to reflect the stored flag. A missing value
     * counts as true.
     */
    public static void init() {
        showPermissionGuide = PermissionSpUtils.getBoolean(PermissionKeys.showPermissionGuideKey, true);
    }

    /**
     * Sends "first_launch#call_author" or "normal_launch#call_author", with no step or suffix.
     */
    public static void onCallAuthor(Context context) {
        String event = showPermissionGuide ? firstLaunchPrefix + callAuthor : normalLaunchPrefix + callAuthor;
        sendEvent(context, event);
    }

    /**
     * Drops the event on a null context or an empty name. If the statistics client is null,
     * nothing is sent or logged, and logging happens only after onEvent.
     */
    private static void sendEvent(Context context, String event) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        IWlbClient statisticClient = WlbStatistic.getAppClient(context);
        if (statisticClient != null) {
            statisticClient.onEvent(event);
            PermissionLog.debug(event);
        }
    }

    /**
     * Has no from parameter. The literal "granted#" follows go_setting#, giving for example
     * "runtime#go_setting#granted#Main#x" for step 1 and suffix "x".
     */
    public static void onGoSettingGranted(Context context, String simpleName, int step, String suffix) {
        String installEvent = getSimpleName(simpleName);
        String event;
        if (step == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + goSettingPrefix + "granted#" + installEvent;
            } else {
                event = normalLaunchPrefix + goSettingPrefix + "granted#" + installEvent;
            }
        } else {
            event = runtimePrefix + goSettingPrefix + "granted#" + installEvent + (TextUtils.isEmpty(suffix) ? "" : "#" + suffix);
        }
        sendEvent(context, event);
    }

    public static void onAuthorSuccess(Context context) {
        String event = showPermissionGuide ? firstLaunchPrefix + authorSuccess : normalLaunchPrefix + authorSuccess;
        sendEvent(context, event);
    }

    /**
     * Same shape as onGranted with denied# as the action.
     */
    public static void onDenied(Context context, String from, String simpleName, int step, String suffix) {
        String installEvent = getSimpleName(simpleName);
        String event;
        if (step == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + deniedPrefix + installEvent + from;
            } else {
                event = normalLaunchPrefix + deniedPrefix + installEvent + from;
            }
        } else {
            event = runtimePrefix + deniedPrefix + installEvent + from + (TextUtils.isEmpty(suffix) ? "" : "#" + suffix);
        }
        sendEvent(context, event);
    }

    /**
     * Always sends "privacy_dialog#agree", whatever the launch flag.
     */
    public static void onPrivacyAgree(Context context) {
        sendEvent(context, privacyDialog + agreeSuffix);
    }

    /**
     * Here from comes before the show marker and the class name comes last. With step 0 and no
     * guide flag, from "setting_dialog" and "com.a.Main" give
     * "normal_launch#setting_dialog#show#Main".
     */
    public static void onShow(Context context, String simpleName, String from, int step, String suffix) {
        String installEvent = getSimpleName(simpleName);
        String event;
        if (step == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + from + showSuffix + installEvent;
            } else {
                event = normalLaunchPrefix + from + showSuffix + installEvent;
            }
        } else {
            event = runtimePrefix + from + showSuffix + installEvent + (TextUtils.isEmpty(suffix) ? "" : "#" + suffix);
        }
        sendEvent(context, event);
    }

    /**
     * Mirrors onGoSettingGranted with "denied#", for example
     * "first_launch#go_setting#denied#Main".
     */
    public static void onGoSettingDenied(Context context, String simpleName, int step, String suffix) {
        String installEvent = getSimpleName(simpleName);
        String event;
        if (step == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + goSettingPrefix + "denied#" + installEvent;
            } else {
                event = normalLaunchPrefix + goSettingPrefix + "denied#" + installEvent;
            }
        } else {
            event = runtimePrefix + goSettingPrefix + "denied#" + installEvent + (TextUtils.isEmpty(suffix) ? "" : "#" + suffix);
        }
        sendEvent(context, event);
    }

    /**
     * Appends "#show" to the dialog name with no launch prefix, for example "warning_dialog#show".
     */
    public static void logShow(Context context, String dialog) {
        sendEvent(context, dialog + "#show");
    }

    /**
     * from and to are joined with no separator before the click marker, so from "setting_dialog"
     * and to "#go_setting" at step 0 with the guide flag give
     * "first_launch#setting_dialog#go_setting#click#Main".
     */
    public static void onClick(Context context, String simpleName, String from, String to, int step, String suffix) {
        String installEvent = getSimpleName(simpleName);
        String event;
        if (step == 0) {
            if (showPermissionGuide) {
                event = firstLaunchPrefix + from + to + clickSuffix + installEvent;
            } else {
                event = normalLaunchPrefix + from + to + clickSuffix + installEvent;
            }
        } else {
            event = runtimePrefix + from + to + clickSuffix + installEvent + (TextUtils.isEmpty(suffix) ? "" : "#" + suffix);
        }
        sendEvent(context, event);
    }

    /**
     * For example "privacy_dialog" with "#agree" gives "privacy_dialog#agree#click".
     */
    public static void logClick(Context context, String event, String to) {
        sendEvent(context, event + to + "#click");
    }

    /**
     * Keeps the text after the last dot: "com.a.Main" gives "Main", and a name without dots is
     * returned whole. split drops trailing empty strings, so "." gives an empty array and the
     * result is null, as it is for empty input. String concatenation writes that null as the text
     * "null".
     */
    private static String getSimpleName(String simpleName) {
        if (TextUtils.isEmpty(simpleName)) {
            return null;
        }
        String className = null;
        try {
            String[] shortNames = simpleName.split("\\.");
            if (shortNames != null && shortNames.length > 0) {
                className = shortNames[shortNames.length - 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return className;
    }
}
