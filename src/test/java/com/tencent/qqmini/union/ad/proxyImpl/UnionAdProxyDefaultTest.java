package com.tencent.qqmini.union.ad.proxyImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.core.proxy.service.ChannelProxyDefault;
import com.tencent.qqmini.sdk.launcher.core.proxy.AdProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A QQ mini game's ads as the mini SDK reaches them: a started game takes the host's ad proxy
 * (UnionAdProxyDefault, found by its @ProxyService), the slot's GDT parameters come from the
 * mini-game platform (a server on 127.0.0.1), and the GDT stand-in's events reach the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UnionAdProxyDefaultTest {

    private HttpServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gdtAdInfo", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String body = query.contains("subPosId=closed")
                    ? "{\"retCode\":1008,\"errMsg\":\"slot closed\"}"
                    : "{\"retCode\":0,\"sourceFrom\":\"qqmini\",\"category\":\"game\",\"posId\":\"gdt-" + query.hashCode() + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        ChannelProxyDefault.platformUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiniSDK.startMiniApp(activity, "https://m.q.qq.com/a/s/demo", 0, 1001);
    }

    @After
    public void tearDown() {
        MiniSDK.stopAllMiniApp(activity);
        server.stop(0);
    }

    @Test
    public void bannerAndRewardAdsReachTheGame() {
        AdProxy proxy = ProxyManager.get(AdProxy.class);
        assertTrue(proxy instanceof UnionAdProxyDefault);
        assertSame(proxy, ProxyManager.get(AdProxy.class));

        AdProxy.AbsBannerAdView banner = proxy.createBannerAdView(activity, "1112", "banner1", 320, 100,
                new BannerEvents(), adType(1), null);
        banner.loadAD();
        waitFor("banner:receive");
        View view = banner.getView();
        assertNotNull(view);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        assertEquals(List.of("banner:receive", "banner:exposure", "banner:click"), events);

        events.clear();
        AdProxy.AbsRewardVideoAdView reward = proxy.createRewardVideoAdView(activity, "1112", "reward1",
                new RewardEvents(), adType(2));
        reward.loadAD(activity);
        waitFor("reward:cached");
        reward.showAD(activity, "comp-7");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(List.of("reward:load", "reward:cached", "reward:show", "reward:expose",
                "reward:reward", "reward:complete", "reward:close comp-7"), events);

        // a slot the platform refuses: its code and message reach the game
        events.clear();
        proxy.createBannerAdView(activity, "1112", "closed", 320, 100, new BannerEvents(), adType(1), null)
                .loadAD();
        waitFor("banner:noad 1008 slot closed");
    }

    private static Bundle adType(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(AdProxy.KEY_AD_TYPE, type);
        return bundle;
    }

    private void waitFor(String event) {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event)) {
            assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private class BannerEvents implements AdProxy.IBannerAdListener {
        @Override public void onNoAD(int code, String msg) { events.add("banner:noad " + code + " " + msg); }
        @Override public void onADReceive() { events.add("banner:receive"); }
        @Override public void onADExposure() { events.add("banner:exposure"); }
        @Override public void onADClicked() { events.add("banner:click"); }
        @Override public void onADClosed() { events.add("banner:closed"); }
        @Override public void onADLeftApplication() { events.add("banner:left"); }
        @Override public void onADOpenOverlay() { events.add("banner:open-overlay"); }
        @Override public void onADCloseOverlay() { events.add("banner:close-overlay"); }
    }

    private class RewardEvents implements AdProxy.IRewardVideoAdListener {
        @Override public void onError(int code, String msg) { events.add("reward:error " + code + " " + msg); }
        @Override public void onADLoad() { events.add("reward:load"); }
        @Override public void onVideoCached() { events.add("reward:cached"); }
        @Override public void onADShow() { events.add("reward:show"); }
        @Override public void onADExpose() { events.add("reward:expose"); }
        @Override public void onADClick() { events.add("reward:click"); }
        @Override public void onReward() { events.add("reward:reward"); }
        @Override public void onVideoComplete() { events.add("reward:complete"); }
        @Override public void onADClose(String showCompId) { events.add("reward:close " + showCompId); }
    }
}
