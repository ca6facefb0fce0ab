package com.seltarel.light2345.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.calendar.CalendarHelper;
import com.seltarel.light2345.calendar.CalendarPresenter;
import com.seltarel.light2345.baseservice.utils.NotificationSettingsUtil;

import org.json.JSONObject;

import java.util.zip.CRC32;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's JS bridge as an H5 page in WebViewActivity drives it: jsCallJavaAllInOne calls
 * through JsProcessor, and XBridge's jsx_ methods, each group by its answer and what it did.
 */
@RunWith(BackendTestRunner.class)
public class JsBridgeTest {

    private PageDriver page;

    @Before
    public void openPage() {
        page = PageDriver.open("https://h5.light.example/task");
    }

    @Test
    public void userInfoAnswersSessionCookieAndTouristFlag() throws Exception {
        JSONObject user = page.call("jsCallJavaUserInfo", null);
        assertEquals(200, user.getInt("code"));
        assertEquals(LoginSessionManager.getInstance().getCookie(), user.optString("cookie", null));
        assertFalse(page.call("jsCallJavaIsTourist", null).getBoolean("isTourist"));
    }

    @Test
    public void storageSavesReadsAndRemovesByKey() throws Exception {
        assertEquals(200, page.call("jsCallJavaSaveData", "{\"key\":\"h5_step\",\"data\":\"3\"}").getInt("code"));
        assertEquals("3", CacheUtil.getString("h5_step", ""));
        assertEquals("3", page.call("jsCallJavaGetData", "{\"key\":\"h5_step\"}").getString("data"));
        assertEquals(200, page.call("jsCallJavaRemoveData", "{\"key\":\"h5_step\"}").getInt("code"));
        assertEquals("", page.call("jsCallJavaGetData", "{\"key\":\"h5_step\"}").getString("data"));
        assertEquals(405, page.call("jsCallJavaSaveData", "{\"data\":\"3\"}").getInt("code"));
    }

    @Test
    public void copyFillsClipboardAndKeyboardShowsAndHides() throws Exception {
        assertEquals(200, page.call("jsCallJavaCopy", "INVITE42").getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        InputMethodManager ime = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        assertEquals(200, page.call("jsCallJavaInvokeSoftKeyboard", "{\"type\":1}").getInt("code"));
        assertTrue(shadowOf(ime).isSoftInputVisible());
        assertEquals(200, page.call("jsCallJavaInvokeSoftKeyboard", "{\"type\":2}").getInt("code"));
        assertFalse(shadowOf(ime).isSoftInputVisible());
        assertEquals(405, page.call("jsCallJavaInvokeSoftKeyboard", "{\"type\":3}").getInt("code"));
    }

    @Test
    public void encryptedTextDecryptsBackWithCommonParams() throws Exception {
        JSONObject encrypted = page.call("jsCallJavaEncryptString", "1,{\"coin\":30}");
        assertEquals(200, encrypted.getInt("code"));
        assertEquals("3", encrypted.getString("version"));
        JSONObject plain = new JSONObject(page.call("jsCallJavaDecryptString",
                "1,3," + encrypted.getString("encryptText")).getString("plainText"));
        assertEquals(30, plain.getInt("coin"));
        assertTrue(plain.has("commonParamJson"));
        assertEquals(405, page.call("jsCallJavaEncryptString", "9,{}").getInt("code"));
    }

    @Test
    public void statisticsEventReachesStatisticsSdk() throws Exception {
        assertEquals(200, page.call("jsCallJavaStatiscs",
                "{\"eventName\":\"H5_TASK_CLICK\",\"eventParams\":[{\"key\":\"pos\",\"value\":\"2\"}]}").getInt("code"));
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WlbStatistic")) {
            sent |= item.msg.contains("H5_TASK_CLICK") && item.msg.contains("pos=2");
        }
        assertTrue(sent);
        assertEquals(405, page.call("jsCallJavaStatiscs", "").getInt("code"));
        assertEquals(405, page.call("jsCallJavaReport", "{\"moduleId\":\"task\"}").getInt("code"));
    }

    @Test
    public void coinTaskAnswersNotificationStateAndExchangeCheck() throws Exception {
        JSONObject status = page.call("jsCallJavaNotificationStatus", null);
        assertEquals(200, status.getInt("code"));
        assertEquals(NotificationSettingsUtil.getSwitchState() == 0 ? 2 : 1, status.getJSONObject("data").getInt("status"));
        assertEquals(200, page.call("jsCallJavaOpenNotification", "{\"pageType\":1,\"coin\":50}").getInt("code"));
        assertEquals(405, page.call("jsCallJavaOpenNotification", "").getInt("code"));

        CRC32 check = new CRC32();
        check.update(("500" + SessionManager.getInstance().getUid() + page.activity.getString(R.string.exchange_salt)).getBytes());
        JSONObject exchange = page.call("jsCallJavaEncryptionCash", "{\"coin\":500}");
        assertEquals(String.valueOf(check.getValue()), exchange.getJSONObject("data").getString("checkValue"));
    }

    @Test
    public void dialogWithoutTouchOutsideFlagIsShown() throws Exception {
        assertEquals(200, page.call("jsCallJavaShowDialog",
                "{\"type\":1,\"content\":\"Signed in\",\"confirmText\":\"OK\"}").getInt("code"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newWindowAndRouteOpenWebPages() throws Exception {
        assertEquals(200, page.call("jsCallJavaNewStartActivity",
                "{\"url\":\"https://h5.light.example/rank\",\"isFullscreen\":0,\"backStyle\":1}").getInt("code"));
        assertEquals("https://h5.light.example/rank", nextStartedWebPage());
        assertEquals(200, page.call("jsCallJavaNewStartActivity", "{\"url\":\"https://h5.light.example/rank\",\"isFullscreen\":1,\"backStyle\":1}").getInt("code"));
        assertEquals("https://h5.light.example/rank", nextStartedWebPage());

        assertEquals(200, page.call("jsCallJavaStartActivity",
                "wzly2345://paradise.light/webView/activity?webview_url=https%3A%2F%2Fh5.light.example%2Fhelp").getInt("code"));
        assertEquals("https://h5.light.example/help", nextStartedWebPage());
        assertEquals(405, page.call("jsCallJavaStartActivity", "").getInt("code"));
    }

    @Test
    public void templateAdAnswersThroughPageCallbackAndIsRemoved() throws Exception {
        // A started load answers only through the page's callback: 501 loaded ... 503 error.
        JSONObject answer = page.call("jsCallJavaLoadTemplateAd", "{\"adSenseId\":\"h5_task_template\",\"width\":300,\"height\":200}");
        PageDriver.waitFor(() -> page.lastMessage().has("responseData"));
        assertTrue(answer.getInt("code") == 501 || answer.getInt("code") == 503);
        assertEquals(405, page.call("jsCallJavaLoadTemplateAd", "{}").getInt("code"));
        assertEquals(200, page.call("jsCallJavaShowTemplateAd", "{\"marginLeft\":10,\"marginTop\":20}").getInt("code"));
        assertEquals(200, page.call("jsCallJavaRemoveTemplateAd", null).getInt("code"));
    }

    @Test
    public void calendarReminderSwitchesAndAnswersStatus() throws Exception {
        CalendarHelper.setLocalStatus(true);
        assertEquals(200, page.call("jsCallJavaCalendarSwitch", "{\"status\":0}").getInt("code"));
        assertFalse(CalendarPresenter.isLocalReminderEnabled());
        JSONObject status = page.call("jsCallJavaGetCalendarRemindStatus", null);
        assertEquals(200, status.getInt("code"));
        assertEquals(0, status.getInt("status"));
        assertEquals(0, page.call("jsCallJavaSignCalendarStatus", null).getInt("status"));
        assertEquals(405, page.call("jsCallJavaCalendarSwitch", "{}").getInt("code"));
    }

    @Test
    public void miniProgramNeedsAppIdAndUserName() throws Exception {
        assertEquals(200, page.call("jsCallJavaLaunchWChatMiniProgram",
                "{\"appId\":\"wx0001\",\"userName\":\"gh_light\",\"path\":\"pages/index\",\"miniProgramType\":0}").getInt("code"));
        assertEquals(405, page.call("jsCallJavaLaunchWChatMiniProgram", "{\"appId\":\"wx0001\"}").getInt("code"));
    }

    @Test
    public void backIsLeftToTheAppAndCloseFinishesPage() throws Exception {
        assertEquals(422, page.call("jsCallJavaHandleBack", null).getInt("code"));
        assertFalse(page.activity.isFinishing());
        assertEquals(200, page.call("jsCallJavaCloseWebview", null).getInt("code"));
        assertTrue(page.activity.isFinishing());
        assertEquals(404, page.call("jsCallJavaNoSuchMethod", null).getInt("code"));
    }

    @Test
    public void xbridgeMethodsAnswerLoginAppInfoCopyOpenAndClose() throws Exception {
        assertEquals(0, page.jsx("jsx_isLogin", new JSONObject()).getJSONObject("data").getInt("isLogin"));
        JSONObject app = page.jsx("jsx_getAppInfo", new JSONObject()).getJSONObject("data");
        assertEquals("com.seltarel.light2345", app.getString("packageName"));
        assertEquals(ChannelUtils.getChannel(), app.getString("channel"));
        assertEquals(LoginSessionManager.getInstance().getCookie(),
                page.jsx("jsx_getPublicUserInfo", new JSONObject()).getJSONObject("data").getJSONObject("extra").getString("cookie"));
        assertEquals(411, page.jsx("jsx_queryApp", new JSONObject()).getInt("code"));

        assertEquals(200, page.jsx("jsx_copy", new JSONObject().put("content", "CODE7")).getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(200, page.jsx("jsx_openUrlInNewWindow", new JSONObject().put("uri", "https://h5.light.example/new")).getInt("code"));
        assertEquals("https://h5.light.example/new", nextStartedWebPage());
        assertEquals(200, page.jsx("jsx_closeWindow", new JSONObject()).getInt("code"));
        assertTrue(page.activity.isFinishing());
    }

    /** The webview_url of the next WebViewActivity the app started (routes go through ARouter's pool). */
    private static String nextStartedWebPage() {
        PageDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("webview_url");
    }
}
