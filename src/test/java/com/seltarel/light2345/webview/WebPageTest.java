package com.seltarel.light2345.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.webview.jsbrige.CommonJsBridge;
import com.seltarel.light2345.webview.jsbrige.TaskAdJsBridge;
import com.telnelor.ui.emptyview.UIEmptyView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An H5 page opened by its ARouter route and by a wzly2345 deep link, and its error page: a failed
 * main frame shows the network error view, and a tap on it retries the page. A news page opened by
 * its deep link in NormalWebViewActivity, whose two bridges answer the page.
 */
@RunWith(BackendTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class WebPageTest {

    /** FastH5's WebView pool is kept for the process: a WebView of an earlier test's app is not this one's. */
    @Before
    public void newWebViewPool() {
        PageDriver.newWebViewPool();
    }

    @Test
    public void routeOpensPageWhoseErrorViewRetries() {
        RecordingWebViewShadow.LOADED.clear();
        AppBackend.start();
        Bundle options = new Bundle();
        options.putString("webview_url", "https://h5.light.example/rank");
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder().setContext(RuntimeEnvironment.getApplication())
                .setPath("/webView/activity").setOptions(options).build());
        Intent opened = nextStarted();
        assertEquals("https://h5.light.example/rank", opened.getStringExtra("webview_url"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView webView = ((WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("WebViewFragment")).getWebview();
        assertTrue(RecordingWebViewShadow.LOADED.stream().anyMatch(url -> url.startsWith("https://h5.light.example/rank")));

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://h5.light.example/rank");
        View errorView = find(activity.getWindow().getDecorView());
        assertEquals(View.VISIBLE, errorView.getVisibility());
        errorView.performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void deepLinkOpensWebPage() {
        RecordingWebViewShadow.LOADED.clear();
        AppBackend.start();
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder().setContext(RuntimeEnvironment.getApplication())
                .setPath("wzly2345://paradise.light/webView/activity?webview_url=https%3A%2F%2Fh5.light.example%2Fhelp").build());
        Intent opened = nextStarted();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(WebViewActivity.class, opened).setup();
        assertTrue(RecordingWebViewShadow.LOADED.stream().anyMatch(url -> url.startsWith("https://h5.light.example/help")));
    }

    @Test
    public void newsDeepLinkOpensNormalPageWhoseBridgesAnswer() throws Exception {
        RecordingWebViewShadow.LOADED.clear();
        AppBackend backend = AppBackend.start();
        String news = "{\"mediaId\":\"m7\",\"key_show_bar\":true,\"url\":\"https://news.light.example/list\"}";
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder().setContext(RuntimeEnvironment.getApplication())
                .setPath("wzly2345://paradise.light/open/kankanzhuan?newsData=" + Uri.encode(news)).build());
        Intent opened = nextStarted();
        assertEquals(NormalWebViewActivity.class.getName(), opened.getComponent().getClassName());
        NormalWebViewActivity activity = Robolectric.buildActivity(NormalWebViewActivity.class, opened).setup().get();
        assertTrue(RecordingWebViewShadow.LOADED.contains("https://news.light.example/list"));
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);

        CommonJsBridge common = (CommonJsBridge) shadowOf(webView).getJavascriptInterface("StarNewsCommonJsBridge");
        assertEquals("70502", new JSONObject(common.getSdkCommonInfo()).getString("sdkVersionCode"));
        TaskAdJsBridge task = (TaskAdJsBridge) shadowOf(webView).getJavascriptInterface("TaskAdJsBridge");
        task.jsxFinishTask("{\"mediaId\":\"m7\",\"channel_type\":\"news\",\"taskId\":3}", "onTaskDone");
        PageDriver.waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        com.alibaba.fastjson.JSONObject done = backend.requests().get(backend.requests().size() - 1);
        assertEquals("Kankanzhuan/DoTask", done.getString("module") + "/" + done.getString("action"));
        assertEquals(3, done.getJSONObject("params").getIntValue("taskId"));
        String callback = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(callback.startsWith("javascript:onTaskDone(\""));
        String answer = (String) new JSONTokener(callback.substring("javascript:onTaskDone(".length())).nextValue();
        assertEquals(200, new JSONObject(answer).getInt("code"));
    }

    /** The page calls the bridge on the WebView's bridge thread: a finish-task without data is answered on the UI thread. */
    @Test
    public void finishTaskWithoutDataIsAnsweredOnTheUiThread() throws Exception {
        AppBackend.start();
        String news = "{\"mediaId\":\"m7\",\"key_show_bar\":true,\"url\":\"https://news.light.example/list\"}";
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder().setContext(RuntimeEnvironment.getApplication())
                .setPath("wzly2345://paradise.light/open/kankanzhuan?newsData=" + Uri.encode(news)).build());
        NormalWebViewActivity activity = Robolectric.buildActivity(NormalWebViewActivity.class, nextStarted()).setup().get();
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        TaskAdJsBridge task = (TaskAdJsBridge) shadowOf(webView).getJavascriptInterface("TaskAdJsBridge");
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        List<String> onBridgeThread = new ArrayList<>();
        Thread bridge = new Thread(() -> {
            task.jsxFinishTask("", "onTaskDone");
            onBridgeThread.add(shadowOf(webView).getLastEvaluatedJavascript());
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        // the bridge thread itself leaves the WebView alone
        assertEquals(Arrays.asList(before), onBridgeThread);
        PageDriver.waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("javascript:onTaskDone("));
        String callback = shadowOf(webView).getLastEvaluatedJavascript();
        String answer = (String) new JSONTokener(callback.substring("javascript:onTaskDone(".length())).nextValue();
        assertEquals(-100, new JSONObject(answer).getInt("code"));
    }

    private static Intent nextStarted() {
        PageDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View find(View root) {
        return find(root, UIEmptyView.class);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
