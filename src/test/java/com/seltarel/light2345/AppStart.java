package com.seltarel.light2345;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the program under Robolectric as Android would. The manifest's
 * Application is created by Robolectric, after BackendTestRunner has started the backend stand-in; then
 * the launcher activity (or -Dstart.activity=CLASS with
 * -Dstart.extras=key=value,... with key:int, key:long or key:bool for typed extras, key:CLASS=JSON for a
 * Serializable of that class; -Dstart.login=PHONE signs that user in first, as on the login page) is created and
 * resumed, and up to 10 s of its time pass on the main looper; each screen that it reaches is
 * written to target/screens/NAME.png, and a dialog it shows to NAME-dialog.png; -Dstart.taps=ID,...
 * taps the first screen's views (or its dialog's) in turn, each shot as NAME-tapN.png. Not part of the
 * default test run.
 */
@RunWith(BackendTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        printToasts();
        Intent intent = new Intent();
        String activity = System.getProperty("start.activity", "");
        if (activity.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            if (found.isEmpty()) throw new IllegalStateException("the manifest names no launcher activity");
            activity = found.get(0).activityInfo.name;
            intent = launcher;
        }
        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            // -Dstart.login=PHONE: that user signs in first, on the login page as a user would
            com.seltarel.light2345.baseservice.service.LoginServiceHelper.pageLogin(app, false, false);
            com.usercenter2345.UserCenterSDK.getInstance().loginByPhone(login);
            for (int step = 0; step < 40 && !com.seltarel.light2345.baseservice.service.LoginServiceHelper.hasLogin(); step++) {
                Thread.sleep(250);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            System.out.println("[start] signed in: " + com.seltarel.light2345.baseservice.service.LoginServiceHelper.hasLogin());
            shadowOf(app).clearNextStartedActivities();
        }
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",(?=[\\w.:]+=)")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq).trim(), value = pair.substring(eq + 1).trim();
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.contains(":")) intent.putExtra(key.substring(0, key.indexOf(':')), (java.io.Serializable)
                    new com.google.gson.Gson().fromJson(value, Class.forName(key.substring(key.indexOf(':') + 1))));
            else intent.putExtra(key, value);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            Class<? extends Activity> type = Class.forName(activity).asSubclass(Activity.class);
            intent.setComponent(new ComponentName(app, type));
            Activity shown = Robolectric.buildActivity(type, intent).setup().get();
            // Let up to 10 s of the app's time pass (and as much real time for its worker threads'
            // timers), until it opens another screen of its own; a system screen that it asks for
            // (a permission request) leaves it running, as on a device.
            Intent next = settle(app);
            shootScreen(shown, dir, type.getSimpleName());
            // -Dstart.taps=ID,...: a user's taps, in turn, on the views of that id in the dialog
            // shown last or else on the screen; each is shot as NAME-tapN.png
            String[] taps = screen == 0 ? System.getProperty("start.taps", "").split(",") : new String[0];
            for (int tap = 0; tap < taps.length && next == null && !taps[tap].isEmpty(); tap++) {
                int id = app.getResources().getIdentifier(taps[tap].trim(), "id", app.getPackageName());
                Dialog dialog = lastDialog();
                View view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : shown.findViewById(id);
                System.out.println("[start] tap " + taps[tap] + (view != null && view.isShown() && view.performClick() ? "" : " (not shown)"));
                Thread.sleep(300); // the app's debounced taps count real time
                // frames run only as the app's time goes on, as on a device: an animation that restarts itself (the
                // sign-in's gift bag) would otherwise run its frames without end
                ShadowChoreographer.setPaused(true);
                next = settle(app);
                shootScreen(shown, dir, type.getSimpleName() + "-tap" + (tap + 1));
            }
            intent = next;
            if (intent != null && intent.getComponent() != null) {
                activity = intent.getComponent().getClassName();
                System.out.println("[start] it opens " + activity);
            } else {
                intent = null;
            }
        }
        java.util.Set<String> answered = new java.util.LinkedHashSet<>();
        for (com.alibaba.fastjson.JSONObject request : com.seltarel.light2345.backend.AppBackend.start().requests()) {
            answered.add(request.getString("module") + "/" + request.getString("action"));
        }
        System.out.println("[start] the backend answered " + answered + "; web-page cache configs loaded: "
                + com.galdetix.fasth5.internal.cloud.CacheController.cloudConfigs.keySet());
    }

    /** Lets up to 10 s pass on the main looper, until the app opens another screen of its own. */
    private static Intent settle(Application app) throws Exception {
        Intent next = null;
        for (int step = 0; step < 40 && next == null; step++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            printToasts();
            next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null;
        }
        return next;
    }

    /** The last dialog still showing: a later one (a loading dialog) may have closed. */
    private static Dialog lastDialog() {
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) dialog = d;
        return dialog;
    }

    private static void shootScreen(Activity shown, File dir, String name) throws Exception {
        File png = new File(dir, name + ".png");
        shoot(shown.getWindow().getDecorView(), png);
        System.out.println("[start] screen " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : "")
                + " -> " + png);
        Dialog dialog = lastDialog();
        if (dialog != null) {
            File dialogPng = new File(dir, name + "-dialog.png");
            shoot(dialog.getWindow().getDecorView(), dialogPng);
            System.out.println("[start] dialog " + dialog.getClass().getName() + " -> " + dialogPng);
        }
    }

    private static int toasts;

    /** Each toast shown since the last call (its text, as a user reads it). */
    private static void printToasts() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void shoot(View root, File png) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
