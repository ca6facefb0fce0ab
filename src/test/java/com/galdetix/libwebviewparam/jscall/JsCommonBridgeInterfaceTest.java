package com.galdetix.libwebviewparam.jscall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.jsbridge2345.core.BridgeWebView;
import com.zensanor.commonlib.AppContext;
import com.zensanor.commonlib.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The page calls jsCallJavaAllInOne({method: std_*, params}) on JsCommonBridgeInterface and reads
 * the answer {code, data}; std_back answers through the bridge WebView by the page's callback id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class JsCommonBridgeInterfaceTest {

    private Application app;
    private Activity activity;
    private BridgeWebView webView;
    private JsCommonBridgeInterface bridge;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BridgeWebView(activity);
        bridge = new JsCommonBridgeInterface(activity, webView);
    }

    private JSONObject call(String method, String params) throws Exception {
        JSONObject request = new JSONObject().put("method", method);
        if (params != null) {
            request.put("params", params);
        }
        String answer = bridge.jsCallJavaAllInOne(request.toString(), "cb_1");
        return answer == null ? null : new JSONObject(answer);
    }

    @Test
    public void stdMethodsAnswerThePage() throws Exception {
        JSONObject appInfo = call("std_getAppInfo", null);
        assertEquals(200, appInfo.getInt("code"));
        assertEquals(app.getPackageName(), appInfo.getJSONObject("data").getString("appPackageName"));

        JSONObject device = call("std_getDeviceInfo", null).getJSONObject("data");
        assertEquals("Android", device.getString("osName"));
        assertEquals("35", device.getString("apiLevel"));

        assertEquals(200, call("std_copyString", "{\"text\":\"invite-42\"}").getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // an app that is not installed: 406 to the query, 407 to a start
        JSONObject missing = call("std_isInstalledApp", "{\"appPackageName\":\"com.example.game\"}");
        assertEquals(406, missing.getInt("code"));
        assertEquals(1, missing.getJSONObject("data").getInt("installed"));
        assertEquals(407, call("std_startApp", "{\"appPackageName\":\"com.example.game\"}").getInt("code"));

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        pm.installPackage(game);
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        JSONObject installed = call("std_isInstalledApp", "{\"appPackageName\":\"com.example.game\"}");
        assertEquals(200, installed.getInt("code"));
        assertEquals(0, installed.getJSONObject("data").getInt("installed"));
        assertEquals(200, call("std_startApp", "{\"appPackageName\":\"com.example.game\"}").getInt("code"));
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(1, call("std_isOpenNotification", null).getJSONObject("data").getInt("status"));
        assertEquals(200, call("std_startOpenNotification", null).getInt("code"));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        assertEquals(200, call("std_getStatusBarHeight", null).getInt("code"));
        assertNull(call("std_unknown", null));
        assertNull(bridge.jsCallJavaAllInOne("not json", "cb_2"));

        // back with no page history closes the screen and answers the page's callback
        assertNull(call("std_back", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        String js = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(js, js.startsWith(prefix));
        JSONObject message = new JSONObject(new JSONArray("[" + js.substring(prefix.length(), js.length() - 2) + "]").getString(0));
        assertEquals("cb_1", message.getString("responseId"));
        assertEquals(200, new JSONObject(message.getString("responseData")).getInt("code"));
    }

    /** A logged message goes to the log; the common library's preferences stay in their file. */
    @Test
    public void logMessageLeavesTheCommonPreferences() {
        PrefsUtil.getDefault().edit().putString("user", "alice").commit();

        AppContext.logMessage("page loaded");

        assertEquals("alice", PrefsUtil.getDefault().getString("user", null));
        assertEquals("page loaded", ShadowLog.getLogsForTag("AppContext").get(0).msg);
    }
}
