package com.seltarel.light2345.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.AppTestSupport;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkState;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.view.OneButtonDialog;
import com.seltarel.light2345.cloud.service.CloudConfigService;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.fragment.HomeFragment;
import com.seltarel.light2345.main.invite.InviteActivity;
import com.usercenter2345.UserCenterSDK;
import com.usercenter2345.activity.UCLoginActivity;
import com.usercenter2345.config.UcDefaultConfig;
import com.usercenter2345.library1.model.User;
import com.usercenter2345.library1.util.MD5Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import permission.sdk.core.util.PrivacyAgreementStore;

/**
 * The launch: the manifest's Application, then its LAUNCHER activity, whose signature check stops
 * every build here at the sign-error dialog. The steps after the check (privacy, permissions,
 * silent login, splash, the next screen, deep links) are entered where the check hands them on:
 * LaunchActivity's own dealDeepLink, then initServices.
 */
@RunWith(BackendTestRunner.class)
public class LaunchFlowTest {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * SessionManager keeps its user and CacheUtil its opened stores (and so a test's signed-in flag) for the process, and
     * DeepLinkState its route; the next test of this JVM starts as a new process.
     */
    @After
    public void closeStores() throws Exception {
        AppTestSupport.newProcess();
    }

    /** A signed-in returning user, whom a passed check would take on to MainActivity. */
    @Test
    public void signCheckStopsTheLaunchAtTheSignErrorDialog() {
        AppBackend backend = AppBackend.start();
        Application app = returningUser();
        CacheUtil.putBoolean("has_login_success", true);
        int sent = backend.requests().size();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(LaunchActivity.class.getName(), name);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        waitFor(() -> false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OneButtonDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.common_sign_error), ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
        assertNull("privacy step", ShadowAlertDialog.getLatestAlertDialog());
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(CloudConfigService.class.getName(), service.getComponent().getClassName());
        }
        assertNull("next screen", shadowOf(app).getNextStartedActivity());
        assertFalse(launch.isFinishing());
        assertEquals(backend.requests().subList(sent, backend.requests().size()).toString(), 0, count(backend, sent, "PermissionSDK", "sdkConfig"));
    }

    @Test
    public void returningSignedInUserReachesMainActivityWithHomeTab() {
        AppBackend backend = AppBackend.start();
        Application app = returningUser();
        CacheUtil.putBoolean("has_login_success", true);
        int sent = backend.requests().size();

        LaunchActivity launch = behindTheCheck(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Intent next = nextScreen(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        assertEquals(1, count(backend, sent, "PermissionSDK", "sdkConfig"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> home(main) != null && home(main).isVisible());
        assertTrue(home(main).isVisible());
    }

    /** A first start: the privacy dialog, then the storage request, then (signed out) the login page. */
    @Test
    public void newUserAgreesToPrivacyIsAskedForStorageAndReachesTheLoginPage() {
        AppBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        LaunchActivity launch = behindTheCheck(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyAgreementStore.isAgreed(app));

        waitFor(() -> shadowOf(launch).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(STORAGE));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        assertEquals(UCLoginActivity.class.getName(), nextScreen(app).getComponent().getClassName());
    }

    @Test
    public void disagreeingToPrivacyClosesTheLaunch() {
        AppBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        LaunchActivity launch = behindTheCheck(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(launch.isFinishing());
        assertFalse(PrivacyAgreementStore.isAgreed(app));
        waitFor(() -> false);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Signed out, with a sibling app of the union-login rules installed: the launch signs in in the
     * background, waits for it and opens MainActivity instead of the login page.
     */
    @Test
    public void silentUnionLoginSignsInAndOpensMainActivity() throws Exception {
        AppBackend.start();
        Application app = returningUser();
        PackageInfo sibling = new PackageInfo();
        sibling.packageName = "com.example.sibling";
        sibling.signatures = new Signature[]{new Signature("0a0b0c0d")};
        shadowOf(app.getPackageManager()).installPackage(sibling);
        HashMap<String, String> rules = new HashMap<>();
        rules.put(sibling.packageName, MD5Utils.strMD5(sibling.signatures[0].toCharsString()));
        UserCenterSDK.getInstance().init(app, new UcDefaultConfig().setUnionLoginRules(rules).setUnionLoginEnable(true), null);

        behindTheCheck(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> unionLoginsWaiting() > 0);
        assertEquals(1, unionLoginsWaiting());
        UserCenterSDK.getInstance().deliverLogin("cookie-1", new User("13800000000"), 1);

        assertEquals(MainActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        assertTrue(CacheUtil.getBoolean("has_login_success", false));
    }

    @Test
    public void deepLinkOpensItsScreenBehindMainActivity() {
        AppBackend.start();
        Application app = returningUser();
        AppTestSupport.signIn("13800000005");

        behindTheCheck(new Intent(Intent.ACTION_VIEW, Uri.parse("wzly2345://paradise.light/invite/activity")));
        Intent next = nextScreen(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        Intent[] linked = new Intent[1];
        waitFor(() -> (linked[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("the link opened no screen", linked[0]);
        assertEquals(InviteActivity.class.getName(), linked[0].getComponent().getClassName());
    }

    /** A user who agreed to the privacy terms and granted storage on an earlier run. */
    private static Application returningUser() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyAgreementStore.setAgreed(app);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", STORAGE);
        return app;
    }

    /**
     * Starts LaunchActivity (its check shows the sign-error dialog and stops it), then goes on where
     * initViews hands on after a passed check: dealDeepLink, then initServices.
     */
    private static LaunchActivity behindTheCheck(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        intent.setClass(app, LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        try {
            Method dealDeepLink = LaunchActivity.class.getDeclaredMethod("dealDeepLink");
            dealDeepLink.setAccessible(true);
            if ((Boolean) dealDeepLink.invoke(launch)) {
                Method initServices = LaunchActivity.class.getDeclaredMethod("initServices");
                initServices.setAccessible(true);
                initServices.invoke(launch);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return launch;
    }

    private static Intent nextScreen(Application app) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("the launch opened no screen", next[0]);
        return next[0];
    }

    private static int count(AppBackend backend, int from, String module, String action) {
        int n = 0;
        for (JSONObject request : backend.requests().subList(from, backend.requests().size())) {
            if (module.equals(request.getString("module")) && action.equals(request.getString("action"))) n++;
        }
        return n;
    }

    private static int unionLoginsWaiting() {
        try {
            Field callbacks = UserCenterSDK.class.getDeclaredField("unionCallBacks");
            callbacks.setAccessible(true);
            return ((java.util.List<?>) callbacks.get(UserCenterSDK.getInstance())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        return null;
    }

    /** The main looper's clock and real time both move on (the backend answers on other threads). */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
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
