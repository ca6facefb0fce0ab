package com.seltarel.light2345.push;

import static com.seltarel.light2345.AppTestSupport.newProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galdetix.pushlibrary.ui.MPushActivity;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.homepage.HomePageActivity;
import com.seltarel.light2345.personal.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * A notification click as the app's own push set-up (PushHelper.initPush at the app start) takes
 * it: JPush opens MPushActivity, which hands the click to PushHelper; a signed-in user with a page
 * in front is taken to the notification's deep link.
 */
@RunWith(BackendTestRunner.class)
public class PushClickTest {

    @After
    public void closeStores() throws Exception {
        newProcess();
    }

    @Test
    public void notificationClickOpensItsDeepLinkedPage() {
        AppBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        CacheUtil.putBoolean("has_login_success", true);
        Robolectric.buildActivity(SettingActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();

        NotificationMessage notification = new NotificationMessage();
        notification.msgId = "n7";
        notification.notificationTitle = "A new follower";
        notification.notificationExtras = "{\"url\":\"wzly2345://paradise.light/main/homepage?fid=77\",\"action\":\"deeplink\",\"dealByClient\":\"true\"}";
        JPushInterface.deliver(app, JPushInterface.CB_NOTIFY_OPENED, notification, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = next(app, MPushActivity.class);
        assertNotNull("the click did not reach MPushActivity", opened);
        Robolectric.buildActivity(MPushActivity.class, opened).create();
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = next(app, HomePageActivity.class);
        assertNotNull("the deep link's page was not opened", page);
        assertEquals("77", page.getStringExtra("fid"));
    }

    private static Intent next(Application app, Class<?> type) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) return started;
        }
        return null;
    }
}
