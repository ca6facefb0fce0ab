package com.seltarel.light2345.pay;

import static com.seltarel.light2345.AppTestSupport.lastRequest;
import static com.seltarel.light2345.AppTestSupport.newProcess;
import static com.seltarel.light2345.AppTestSupport.signIn;
import static com.seltarel.light2345.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.personal.AccountActivity;
import com.seltarel.light2345.personal.VerifyPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens of a signed-in user: the SMS check refuses a wrong code and returns
 * RESULT_OK on the code the backend sent; Alipay binding sends the name and account to Alipay/Bind
 * and shows the bound account; WeChat bound from the account page (WeChat's user info through the
 * share SDK, then Wechat/bind) shows as granted and in the wallet.
 */
@RunWith(BackendTestRunner.class)
public class AccountBindingTest {

    private final AppBackend backend = AppBackend.start();

    @Before
    public void signedInUser() {
        signIn("13800000001");
    }

    @After
    public void closeStores() throws Exception {
        newProcess();
    }

    @Test
    public void verifyPhoneRefusesAWrongCodeAndAcceptsTheSentOne() throws InterruptedException {
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        verify.findViewById(R.id.tv_cert_get_verify).performClick();
        waitFor(() -> backend.lastVerifyCode() != null);
        String code = backend.lastVerifyCode();
        EditText input = verify.findViewById(R.id.ev_cert_verify_code);
        TextView submit = verify.findViewById(R.id.btn_cert_verify_submit);

        Thread.sleep(400); // the user types the code (the buttons take one tap in 300 ms)
        input.setText(code.equals("111111") ? "222222" : "111111");
        submit.performClick();
        waitFor(() -> "wrong verify code".equals(latestToast()));
        assertEquals("wrong verify code", latestToast());
        assertFalse(verify.isFinishing());

        Thread.sleep(400);
        input.setText(code);
        submit.performClick();
        waitFor(verify::isFinishing);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void alipayBindingSendsTheAccountAndShowsItBound() {
        BindAlipayActivity bind = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_alipay_name)).setText("Li Lei");
        ((EditText) bind.findViewById(R.id.et_alipay_id)).setText("lilei@example.com");
        int sent = backend.requests().size();
        bind.findViewById(R.id.btn_bind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "lilei@example.com".equals(SessionManager.getInstance().getUser().getAliPayId()));

        JSONObject params = lastRequest(backend, sent, "Alipay/Bind").getJSONObject("params");
        assertTrue(params.containsValue("Li Lei"));
        assertTrue(params.containsValue("lilei@example.com"));
        assertEquals("lilei@example.com", SessionManager.getInstance().getUser().getAliPayId());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("lilei@example.com", ((TextView) bind.findViewById(R.id.tv_bound_alipay_id)).getText().toString());
    }

    @Test
    public void weChatBoundFromTheAccountPageShowsInTheWallet() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        int sent = backend.requests().size();

        account.findViewById(R.id.bind_we_chat_layout).performClick();
        waitFor(() -> SessionManager.getInstance().getUser().getWechatId() != null);

        JSONObject params = lastRequest(backend, sent, "Wechat/bind").getJSONObject("params");
        String openId = JSON.parseObject(params.getString("wechatUserInfo")).getString("openid");
        PlanetUser user = SessionManager.getInstance().getUser();
        assertEquals(openId, user.getWechatId());
        assertEquals(account.getString(R.string.account_we_chat_granted),
                ((TextView) account.findViewById(R.id.bind_we_chat_layout).findViewById(R.id.tv_extra)).getText().toString());

        account.findViewById(R.id.bind_we_chat_layout).performClick();
        Intent wallet = shadowOf(account).getNextStartedActivity();
        assertEquals(ExchangeWalletActivity.class.getName(), wallet.getComponent().getClassName());
        ExchangeWalletActivity shown = Robolectric.buildActivity(ExchangeWalletActivity.class, wallet).setup().get();
        assertEquals(user.getWechatNickname(), ((TextView) shown.findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(user.getWechatNickname().startsWith("weixin_"));
    }

    private static String latestToast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tip_content);
        return text == null ? null : text.getText().toString();
    }
}
