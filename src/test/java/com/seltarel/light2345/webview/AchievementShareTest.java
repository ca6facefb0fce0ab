package com.seltarel.light2345.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltarel.light2345.baseservice.utils.AppDirs;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.share.util.StartActivityHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A page's achievement share (jsCallJavaShareAchievement): its pictures, the round avatars among them, composed with a
 * QR code into one image, saved and handed to WeChat through the share relay. It draws as a device does (native
 * graphics, where a recycled bitmap cannot be drawn), in a sandbox of its own: its pictures come from a server of its
 * own, as the backend stand-in's port may be held by the other sandbox's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementShareTest {

    @Test
    public void achievementShareComposesSavesAndHandsTheImageToWeChat() throws Exception {
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/img/", exchange -> {
            byte[] png = Files.readAllBytes(Paths.get("stubs/img", Paths.get(exchange.getRequestURI().getPath()).getFileName().toString()));
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        images.start();
        try {
            PageDriver page = PageDriver.openAlone("https://h5.light.example/achievement");
            ShareFlowTest.installWeChat();
            String img = "http://127.0.0.1:" + images.getAddress().getPort() + "/img/";
            assertEquals(200, page.call("jsCallJavaShareAchievement", new JSONObject().put("shareUrl", "https://h5.light.example/ach")
                    .put("achImg", img + "task.png").put("bgImg", img + "banner.png").put("levelImg", img + "icon.png")
                    .put("wechatAvatarImg", img + "avatar.png").put("userAvatarImg", img + "avatar.png")
                    .put("username", "Light").put("achInfo", "7 days of sign-in").put("shareDesc", "Scan to join").toString()).getInt("code"));
            ActivityController<StartActivityHelper.OnActivityResultActivity> relay = ShareFlowTest.openRelay();
            PageDriver.waitFor(() -> relay.get().isFinishing());

            Bitmap saved = BitmapFactory.decodeFile(new File(AppDirs.getShareImagesDir(), "share_achievement.jpg").getPath());
            assertEquals(DisplayUtils.dpToPx(page.activity, 360), saved.getWidth());
            Intent handed = shadowOf(page.activity).getNextStartedActivity();
            assertEquals("com.tencent.mm", handed.getPackage());
            assertTrue(handed.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("share_achievement.jpg"));
        } finally {
            images.stop(0);
        }
    }
}
