package com.seltarel.light2345.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.utils.CacheUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app's JS bridge as an H5 page in WebViewActivity drives it: jsCallJavaAllInOne calls
 * through JsProcessor, and XBridge's jsx_ methods, each group by its answer and what it did.
 */
@RunWith(RobolectricTestRunner.class)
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
}
