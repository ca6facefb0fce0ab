package com.seltarel.light2345.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.share.business.ShareGuideDialog;
import com.seltarel.light2345.share.business.imagehelper.ShareImageHelper;
import com.seltarel.light2345.share.business.imagepage.ShareImageActivity;
import com.seltarel.light2345.share.util.StartActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * A page's share through jsCallJavaCommonShare: ShareHelper, the share service's relay page and
 * the Umeng share, to the channel's app, with the result handed back to the page.
 */
@RunWith(BackendTestRunner.class)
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
        installWeChat();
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

    @Test
    public void serverConfiguredShareToWeChatAnswersPageAndShowsQqGuide() throws Exception {
        installWeChat();
        assertEquals(200, page.call("jsCallJavaShare", "{\"shareChannel\":1,\"shareType\":1,\"needCallback\":1,"
                + "\"appPage\":\"task\",\"appLocation\":\"invite\",\"sid\":\"s9\"}").getInt("code"));
        ActivityController<StartActivityHelper.OnActivityResultActivity> relay = openRelay();
        PageDriver.waitFor(() -> RecordingWebViewShadow.LOADED.stream().anyMatch(url -> url.contains("shareCallback")));

        Intent handed = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", handed.getPackage());
        assertTrue(handed.getStringExtra(Intent.EXTRA_TEXT).contains("/h5/app/index.html#/invite?xqid=share_wechat"));
        assertEquals(1, page.lastPageCall("shareCallback").getInt("result"));
        assertTrue(relay.get().isFinishing());
        // After a WeChat share the guide offers QQ, its "2" marked.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof ShareGuideDialog && guide.isShowing());
        Spanned description = (Spanned) ((TextView) guide.findViewById(R.id.tv_description)).getText();
        assertEquals(app.getString(R.string.dialog_share_qq_description).indexOf("2"),
                description.getSpanStart(description.getSpans(0, description.length(), StyleSpan.class)[0]));
    }

    @Test
    public void posterPageShowsSavesAndSharesServerPosters() throws Exception {
        installWeChat();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(200, page.call("jsCallJavaShare", "{\"shareChannel\":4,\"shareType\":1}").getInt("code"));
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        ShareImageActivity posters = Robolectric.buildActivity(ShareImageActivity.class, opened).setup().get();
        RecyclerView list = posters.findViewById(R.id.rv_share_pic);
        PageDriver.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        posters.findViewById(R.id.save_view).performClick();
        PageDriver.waitFor(() -> pictures.list() != null && pictures.list().length > 0);
        String[] saved = pictures.list();
        assertTrue(saved.length == 1 && saved[0].endsWith(".jpg"));

        Thread.sleep(1600); // the page ignores a second share click within 1.5 s
        posters.findViewById(R.id.wechat_view).performClick();
        ActivityController<StartActivityHelper.OnActivityResultActivity> relay = openRelay();
        PageDriver.waitFor(() -> relay.get().isFinishing());
        Intent handed = shadowOf(posters).getNextStartedActivity();
        assertEquals("com.tencent.mm", handed.getPackage());
        assertTrue(handed.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved[0]));
        assertTrue(relay.get().isFinishing());
    }

    @Test
    public void savedPosterKeepsADifferentGalleryImageOfTheSameName() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File mine = new File(pictures, "poster.jpg");
        Files.write(mine.toPath(), "mine".getBytes());
        File poster = new File(app.getCacheDir(), "poster.jpg");
        Files.write(poster.toPath(), "poster".getBytes());
        ShareImageHelper.saveImageToGallery(app, poster.getAbsolutePath(), null);
        PageDriver.waitFor(() -> pictures.list().length == 2);
        assertEquals("mine", new String(Files.readAllBytes(mine.toPath())));
        assertEquals(2, pictures.list().length);
    }

    static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The share service's relay page, as Android starts it from the intent the app sent. */
    static ActivityController<StartActivityHelper.OnActivityResultActivity> openRelay() {
        Application app = RuntimeEnvironment.getApplication();
        PageDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivityHelper.OnActivityResultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivityHelper.OnActivityResultActivity.class, intent).setup();
    }
}
