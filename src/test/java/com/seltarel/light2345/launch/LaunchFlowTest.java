package com.seltarel.light2345.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.fragment.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import permission.sdk.core.util.PrivacyAgreementStore;

/**
 * The app as the launcher starts it for a user who agreed to the privacy terms, granted storage and
 * signed in on an earlier run: the manifest's Application, then its LAUNCHER activity, which fetches
 * the launch permission config from the backend, checks it without asking again, waits out the
 * splash step and opens MainActivity on its home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /**
     * CacheUtil keeps its opened stores (and so this test's signed-in flag) for the process; the
     * next test of this JVM starts as a new process, with stores opened on its own Application.
     */
    @After
    public void closeStores() throws Exception {
        Field stores = CacheUtil.class.getDeclaredField("instances");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
    }

    @Test
    public void launcherReachesMainActivityWithHomeTab() {
        AppBackend backend = AppBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        PrivacyAgreementStore.setAgreed(app);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        CacheUtil.putBoolean("has_login_success", true);
        int sent = backend.requests().size();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(LaunchActivity.class.getName(), name);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();

        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("the launch opened no screen", next[0]);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(launch.isFinishing());
        boolean configFetched = false;
        for (JSONObject request : backend.requests().subList(sent, backend.requests().size())) {
            configFetched |= "PermissionSDK".equals(request.getString("module")) && "sdkConfig".equals(request.getString("action"));
        }
        assertTrue(configFetched);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        waitFor(() -> home(main) != null && home(main).isVisible());
        assertTrue(home(main).isVisible());
    }

    private static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        return null;
    }

    /** The main looper's clock and real time both move on (the backend answers on other threads). */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
