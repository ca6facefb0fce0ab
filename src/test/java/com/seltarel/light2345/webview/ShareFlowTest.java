package com.seltarel.light2345.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.seltarel.light2345.share.util.StartActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A page's share through jsCallJavaCommonShare: ShareHelper, the share service's relay page and
 * the Umeng share, to the channel's app, with the result handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class ShareFlowTest {

    private static final String LINK_SHARE = "{\"appPage\":\"task\",\"appLocation\":\"invite\",\"sid\":\"s9\","
            + "\"shareInfoList\":[{\"shareChannel\":%d,\"shareContentType\":2,\"shareTitleText\":\"Light\","
            + "\"shareContentText\":\"Come and earn\",\"shareLinkUrl\":\"https://h5.light.example/invite\",\"sid\":\"s9\"}]}";

    private PageDriver page;
    private Application app;

    @Before
    public void openPage() {
        RecordingWebViewShadow.LOADED.clear();
        app = RuntimeEnvironment.getApplication();
        page = PageDriver.open("https://h5.light.example/invite");
    }

    @Test
    public void linkSharedToInstalledWeChatAnswersSuccessToPage() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);

        assertEquals(200, page.call("jsCallJavaCommonShare", String.format(LINK_SHARE, 1)).getInt("code"));
        ActivityController<StartActivityHelper.OnActivityResultActivity> relay = openRelay();
        PageDriver.waitFor(() -> RecordingWebViewShadow.LOADED.stream().anyMatch(url -> url.contains("shareCallback")));

        Intent handed = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", handed.getPackage());
        assertEquals(Intent.ACTION_SEND, handed.getAction());
        assertTrue(handed.getStringExtra(Intent.EXTRA_TEXT).contains("https://h5.light.example/invite?xqid=s9"));
        assertEquals(1, page.lastPageCall("shareCallback").getInt("result"));
        assertTrue(relay.get().isFinishing());
    }

    @Test
    public void shareToMissingQqAnswersErrorToPage() throws Exception {
        assertEquals(200, page.call("jsCallJavaCommonShare", String.format(LINK_SHARE, 3)).getInt("code"));
        assertEquals(2, page.lastPageCall("shareCallback").getInt("result"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The share service's relay page, as Android starts it from the intent the app sent. */
    private ActivityController<StartActivityHelper.OnActivityResultActivity> openRelay() {
        PageDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivityHelper.OnActivityResultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivityHelper.OnActivityResultActivity.class, intent).setup();
    }
}
