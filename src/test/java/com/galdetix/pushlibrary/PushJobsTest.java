package com.galdetix.pushlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.config.PushManager2;
import com.galdetix.pushlibrary.config.PushStatisticReporter;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.entity.PushTransmitMessage;
import com.galdetix.pushlibrary.interfaces.PushMessageListenerAdapter;
import com.galdetix.pushlibrary.service.GTPushMessageService;
import com.galdetix.pushlibrary.ui.MPushActivity;
import com.galdetix.pushlibrary.util.PushThreadPool;
import com.igexin.sdk.PushManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Push as PushHelper.initPush starts it: PushManager2.init2 with a listener, the SDKs' callbacks
 * through the declared receiver/service, the click screen and the registration report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushJobsTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private String reply = "{\"data\":true}";
    private int status = 200;
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The app's own start (ShellApplication -> PushHelper.initPush) ran init2 already: its
        // clients' registration on the push pool ends first, or it and this test's init2 could
        // each make the device ids at once.
        awaitPushPoolIdle();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            posted.add(read(exchange.getRequestBody()));
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("push.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report");

        app = RuntimeEnvironment.getApplication();
        PushManager2.getInstance().setMessageListener(new PushMessageListenerAdapter() {
            @Override
            public void onRegister(Context context, String registrationId, PushClientType clientType) {
                events.add("register " + clientType + " " + registrationId);
            }

            @Override
            public void onMessage(Context context, PushTransmitMessage message, PushClientType clientType) {
                events.add("message " + clientType + " " + message.message);
            }

            @Override
            public void onNotifyMessageOpened(Context context, MNotificationMessage message, PushClientType clientType) {
                events.add("opened " + clientType + " " + message.notificationTitle);
            }
        });
    }

    /**
     * Reports still in flight would land in the next test (the push manager is one per process and
     * answers with the next test's Application): the push thread pool is run dry and a new one
     * made, as in a new process, before the server goes.
     */
    @After
    public void tearDown() throws Exception {
        ThreadPoolExecutor executor = pushPool();
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        Field instance = PushThreadPool.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        server.stop(0);
        System.clearProperty("push.report.url");
        PushManager2.getInstance().clearMessageListener();
    }

    /**
     * init2 as the app calls it; waits until both SDKs have registered the device and the clients'
     * start-up on the push thread pool has handed the ids on (broadcast, service start).
     */
    private void startPush() {
        PushManager2.getInstance().init2(app, "uid-1");
        waitFor(() -> !JPushInterface.getRegistrationID(app).isEmpty()
                && !PushManager.getInstance().getClientid(app).isEmpty());
        awaitPushPoolIdle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startUpRegistersBothChannelsAndTellsTheListener() {
        startPush();
        String jpushId = JPushInterface.getRegistrationID(app);
        assertTrue(events.toString(), events.contains("register JPUSH " + jpushId));

        // Getui hands its client id to the declared GTIntentService.
        Intent gt = shadowOf(app).getNextStartedService();
        assertNotNull(gt);
        assertEquals(GTPushMessageService.class.getName(), gt.getComponent().getClassName());
        Robolectric.buildService(GTPushMessageService.class, gt).create().startCommand(0, 1);
        String cid = PushManager.getInstance().getClientid(app);
        waitFor(() -> events.contains("register GETUI " + cid));
    }

    @Test
    public void transmitMessageReachesTheListener() {
        startPush();
        CustomMessage message = new CustomMessage();
        message.messageId = "m1";
        message.message = "hello";
        message.extra = "{\"sdkdatabox\":\"{\\\"type\\\":\\\"news\\\"}\"}";
        JPushInterface.deliver(app, JPushInterface.CB_MESSAGE, message, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("message JPUSH hello"));
    }

    @Test
    public void notificationClickOpensMPushActivityWhichReportsTheOpen() {
        startPush();
        NotificationMessage notification = new NotificationMessage();
        notification.msgId = "n1";
        notification.notificationTitle = "Sale";
        JPushInterface.deliver(app, JPushInterface.CB_NOTIFY_OPENED, notification, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !MPushActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        ActivityController<MPushActivity> controller = Robolectric.buildActivity(MPushActivity.class, started).create();
        assertTrue(events.toString(), events.contains("opened JPUSH Sale"));
        assertTrue(controller.get().isFinishing());
        assertEquals(1, app.getSharedPreferences("jpush_stub", 0).getInt("opened_n1", 0));
    }

    /** init2, then both SDKs' ids without delivering any callback yet. */
    private void startPushQuietly(String uid) {
        PushManager2.getInstance().init2(app, uid);
        long end = System.currentTimeMillis() + 10000;
        while (JPushInterface.getRegistrationID(app).isEmpty() || PushManager.getInstance().getClientid(app).isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    @Test
    public void registrationReportIsPostedOnceForTheSameIds() throws Exception {
        startPushQuietly("uid-1");
        // JPush's onRegister reaches the receiver, which submits the report (the uid exists).
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !posted.isEmpty());
        // The body is JSON; its "data" stays empty here since the XOR key in XorBase64Codec is blank.
        new JSONObject(posted.get(0));

        // Once the server accepted it, the ids are kept and a later trigger sends nothing.
        waitFor(() -> JPushInterface.getRegistrationID(app).equals(app.getSharedPreferences("com_galdetix_pushlibrary", 0)
                .getString("push_sdk_sp_key_jpush_register_id", "")));
        awaitPushPoolIdle();
        int before = posted.size();
        PushStatisticReporter.newInstance().submit(false);
        awaitPushPoolIdle();
        assertEquals(before, posted.size());
    }

    @Test
    public void rejectedReportIsRetriedThenGivenUp() {
        reply = "{\"data\":false,\"errorCode\":500,\"errorMessage\":\"busy\"}";
        startPushQuietly("uid-2");
        // The main looper is not run here, so no other trigger (receiver, timer) submits.
        PushStatisticReporter.newInstance().submit(false);
        awaitPosts(3);
        // The last answer is handled (no further retry queued) once the pool is idle.
        awaitPushPoolIdle();
        assertEquals("first try and MAX_RETRY_COUNT retries", 3, posted.size());
        assertFalse(app.getSharedPreferences("com_galdetix_pushlibrary", 0)
                .contains("push_sdk_sp_key_jpush_register_id"));
    }

    @Test
    public void serverErrorIsRetriedThenGivenUp() {
        status = 503;
        startPushQuietly("uid-3");
        PushStatisticReporter.newInstance().submit(false);
        awaitPosts(3);
        awaitPushPoolIdle();
        assertEquals("first try and MAX_RETRY_COUNT retries", 3, posted.size());
    }

    /** Waits up to 10 s for the given number of posts. */
    private void awaitPosts(int count) {
        long end = System.currentTimeMillis() + 10000;
        while (posted.size() < count && System.currentTimeMillis() < end) {
            sleep(20);
        }
    }

    /** Waits until the push thread pool has nothing running or queued (a retry is queued by the task it follows). */
    private static void awaitPushPoolIdle() {
        ThreadPoolExecutor executor = pushPool();
        long end = System.currentTimeMillis() + 10000;
        while (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()
                || executor.getCompletedTaskCount() != executor.getTaskCount()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    /** The executor behind PushThreadPool (it has no accessor). */
    private static ThreadPoolExecutor pushPool() {
        try {
            Field pool = PushThreadPool.class.getDeclaredField("executor");
            pool.setAccessible(true);
            return (ThreadPoolExecutor) pool.get(PushThreadPool.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
