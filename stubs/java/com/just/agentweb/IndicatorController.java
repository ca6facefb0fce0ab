// Stand-in for AgentWeb (com.just.agentweb): a thin coloured bar over the page while it loads.
package com.just.agentweb;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** The bar grows with the WebView's progress and hides itself when the page is loaded. */
public class IndicatorController implements BaseIndicatorSpec {
    private static final long POLL_MS = 100;
    private final WebView webView;
    private final View bar;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            int progress = webView.getProgress();
            if (progress >= 100) {
                bar.setVisibility(View.GONE);
                return;
            }
            ViewGroup.LayoutParams lp = bar.getLayoutParams();
            lp.width = Math.max(1, webView.getWidth() * progress / 100);
            bar.setLayoutParams(lp);
            bar.postDelayed(this, POLL_MS);
        }
    };

    IndicatorController(WebView webView, ViewGroup parent, int color, int heightDp) {
        this.webView = webView;
        this.bar = new View(parent.getContext());
        bar.setBackgroundColor(color);
        int height = (int) (heightDp * parent.getResources().getDisplayMetrics().density + 0.5f);
        parent.addView(bar, new ViewGroup.LayoutParams(0, height));
        show();
    }

    public BaseIndicatorSpec offerIndicator() {
        return this;
    }

    @Override
    public void show() {
        bar.removeCallbacks(poll);
        bar.setVisibility(View.VISIBLE);
        bar.post(poll);
    }
}
