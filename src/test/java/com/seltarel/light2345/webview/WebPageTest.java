package com.seltarel.light2345.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.telnelor.ui.emptyview.UIEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An H5 page opened by its ARouter route and by a wzly2345 deep link, and its error page: a failed
 * main frame shows the network error view, and a tap on it retries the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class WebPageTest {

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

    private static Intent nextStarted() {
        PageDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View find(View root) {
        if (root instanceof UIEmptyView) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
