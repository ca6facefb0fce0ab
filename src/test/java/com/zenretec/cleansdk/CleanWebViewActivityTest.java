package com.zenretec.cleansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.melrevik.libclean.ShadowSecurityAppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = ShadowSecurityAppInfo.class)
public class CleanWebViewActivityTest {

    /** The page's call of the bridge's @JavascriptInterface send; returns the answer the page receives. */
    private static String call(ScrollerWebView web, String method, String callbackId) throws Exception {
        web.send("jsCallJavaAllInOne", new JSONObject().put("method", method).toString(), callbackId);
        String js = shadowOf(web).getLastLoadedUrl();
        String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        JSONObject message = new JSONObject(new org.json.JSONTokener(quoted).nextValue().toString());
        assertEquals(callbackId, message.getString("responseId"));
        return message.getString("responseData");
    }

    @Test
    public void pageScansReportsGarbageSpeedsUpAndCleans() throws Exception {
        File sd = CleanTestSupport.setUpSdk();
        // Leftovers of an app that is not installed (rules database: /baidu/searchbox), 3 MB.
        File a = CleanTestSupport.write(new File(sd, "baidu/searchbox/cache/a.dat"), 2 * 1024 * 1024);
        File b = CleanTestSupport.write(new File(sd, "baidu/searchbox/b.dat"), 1024 * 1024);

        CleanWebViewActivity activity = Robolectric.buildActivity(CleanWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cleansdk://com.seltarel.light2345:8080"))).setup().get();
        final ScrollerWebView web = activity.findViewById(R.id.bridgeWebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://host.example/template/h5/clean-sdk/clean-sdk.html"));

        web.send("jsCallJavaAllInOne", "{\"method\":\"systemScan\"}", null);
        CleanTestSupport.waitFor(() -> "3.00".equals(call(web, "getGarbageSize", "size")));

        JSONObject speed = new JSONObject(call(web, "startSpeed", "speed"));
        assertTrue(speed.has("oldScore") && speed.has("newScore"));

        web.send("jsCallJavaAllInOne", "{\"method\":\"clean\"}", null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundDoSomethingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BackgroundDoSomethingService.class, service).create().get().onHandleIntent(service);
        assertFalse(a.exists());
        assertFalse(b.exists());
    }
}
