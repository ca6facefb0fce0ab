package com.seltarel.light2345.login;

import static com.seltarel.light2345.AppTestSupport.lastRequest;
import static com.seltarel.light2345.AppTestSupport.newProcess;
import static com.seltarel.light2345.AppTestSupport.signIn;
import static com.seltarel.light2345.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.login.activity.LoginEmptyActivity;
import com.seltarel.light2345.login.sso.SsoAuthInfoModel;
import com.seltarel.light2345.login.sso.SsoAuthorizeActivity;
import com.seltarel.light2345.login.sso.SsoErrorCodes;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.personal.SettingActivity;
import com.seltarel.light2345.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.usercenter2345.activity.UCLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in and out as the app does it: the page login opens the user centre's login page, whose
 * phone number (or WeChat's auth code) signs in through the SDK's callback, UserInfo/Index is asked
 * and MainActivity opens; the settings' logout and a session expiry clear the session; SSO answers
 * a logged-out caller by broadcast, and a signed-in user's grant to a listed app through the passport.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppBackend backend = AppBackend.start();

    @After
    public void closeStores() throws Exception {
        LoginSessionManager.getInstance().clearCookie();
        newProcess();
    }

    @Test
    public void phoneLoginThenLogoutFromSettings() {
        UCLoginActivity page = openLoginPage();
        LinearLayout fields = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        Button login = (Button) fields.getChildAt(1);
        int sent = backend.requests().size();

        login.performClick();
        assertEquals("Enter a phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((EditText) fields.getChildAt(0)).setText("13800000001");
        login.performClick();
        waitFor(LoginServiceHelper::hasLogin);
        assertTrue(LoginServiceHelper.hasLogin());
        JSONObject params = lastRequest(backend, sent, "UserInfo/Index").getJSONObject("params");
        assertEquals("13800000001", params.getString("phone"));
        assertEquals(2, params.getIntValue("loginType"));
        assertTrue(page.isFinishing());
        assertFalse(SessionManager.getInstance().getCookieUid().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(LoginServiceHelper.hasLogin());
        assertEquals("", LoginSessionManager.getInstance().getCookie());
        assertEquals(LoginEmptyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatAuthCodeSignsInAndSessionExpiryLogsOut() {
        UCLoginActivity page = openLoginPage();
        int sent = backend.requests().size();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        waitFor(LoginServiceHelper::hasLogin);
        assertTrue(LoginServiceHelper.hasLogin());
        JSONObject params = lastRequest(backend, sent, "UserInfo/Index").getJSONObject("params");
        assertEquals(4, params.getIntValue("loginType"));
        assertNull(params.get("phone"));
        assertTrue(page.isFinishing());

        shadowOf(app).clearNextStartedActivities();
        LoginServiceHelper.logout(3, null, true);
        assertFalse(LoginServiceHelper.hasLogin());
        assertEquals("", LoginSessionManager.getInstance().getCookie());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tip_content);
        assertEquals("您的登录信息已失效，请重新登录", toast.getText().toString());
        assertEquals(LoginEmptyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ssoAnswersALoggedOutCallerByBroadcast() {
        Intent call = ssoCall("com.example.game");
        assertTrue(app.getPackageManager().resolveActivity(call.setClass(app, SsoAuthorizeActivity.class), 0).activityInfo.exported);

        SsoAuthorizeActivity sso = Robolectric.buildActivity(SsoAuthorizeActivity.class, call).setup().get();
        assertTrue(sso.isFinishing());
        Intent answer = ssoAnswer("com.example.game");
        assertEquals(SsoErrorCodes.ERROR_LOGOUT, answer.getIntExtra(SsoAuthorizeActivity.CODE_KEY, 0));
        assertEquals(app.getString(R.string.login_sso_logout), answer.getStringExtra(SsoAuthorizeActivity.MSG_KEY));
    }

    /**
     * A listed app's call, 确认授权 tapped: the passport grants the signed-in account to its exId; a passport cookie whose
     * account never signed in gets the passport's 401 as 2006.
     */
    @Test
    public void ssoGrantsAListedAppTheSignedInAccount() throws InterruptedException {
        signIn("13800000019");
        LoginSessionManager.getInstance().setCookie("I=i=19&p=13800000019");
        Intent answer = authorizeOnScreen("com.seltarel.partner");
        assertEquals(SsoErrorCodes.SUCCESS_CODE, answer.getIntExtra(SsoAuthorizeActivity.CODE_KEY, 0));
        assertEquals("授权成功", answer.getStringExtra(SsoAuthorizeActivity.MSG_KEY));
        JSONObject grant = JSONObject.parseObject(answer.getStringExtra(SsoAuthorizeActivity.DATA_KEY));
        assertEquals("42", grant.getString("exId"));
        assertEquals("19", grant.getString("uid"));

        LoginSessionManager.getInstance().setCookie("I=i=20&p=13800000020");
        answer = authorizeOnScreen("com.seltarel.partner");
        assertEquals(SsoErrorCodes.ERROR_SERVER, answer.getIntExtra(SsoAuthorizeActivity.CODE_KEY, 0));
        assertEquals(app.getString(R.string.login_sso_authorize_error_msg_2006), answer.getStringExtra(SsoAuthorizeActivity.MSG_KEY));
    }

    private Intent authorizeOnScreen(String pkg) throws InterruptedException {
        SsoAuthorizeActivity sso = Robolectric.buildActivity(SsoAuthorizeActivity.class, ssoCall(pkg)).setup().get();
        TextView name = sso.findViewById(R.id.tv_third_app_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("合作应用", name.getText().toString());
        // the button takes no tap within 300 ms (real time) of the last one, the earlier screen's
        Thread.sleep(300);
        sso.findViewById(R.id.btn_sso_authorize).performClick();
        waitFor(sso::isFinishing);
        return ssoAnswer(pkg);
    }

    private static Intent ssoCall(String pkg) {
        return new Intent()
                .putExtra(SsoAuthInfoModel.KEY_OAUTH_PACKAGE_NAME, b64(pkg))
                .putExtra(SsoAuthInfoModel.KEY_OAUTH_RESPONSE_ACTIVITY_NAME, b64(pkg + ".SSO_RESULT"))
                .putExtra(SsoAuthInfoModel.KEY_OAUTH_GAME_NAME, b64("Example Game"))
                .putExtra(SsoAuthInfoModel.KEY_OAUTH_EX_ID, b64("42"));
    }

    /** The caller's broadcast answer (to its package and action). */
    private Intent ssoAnswer(String pkg) {
        Intent answer = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ((pkg + ".SSO_RESULT").equals(sent.getAction())) answer = sent;
        }
        assertNotNull("the caller got no answer", answer);
        assertEquals(pkg, answer.getPackage());
        return answer;
    }

    private UCLoginActivity openLoginPage() {
        assertFalse(LoginServiceHelper.hasLogin());
        LoginServiceHelper.pageLogin(app, false, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no login page opened", intent);
        assertEquals(UCLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UCLoginActivity.class, intent).setup().get();
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }
}
