// Stand-in for AgentWeb (com.just.agentweb): shows the main-frame error view over the page.
package com.just.agentweb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** On a main-frame error the error layout covers the page; a click on it hides it and reloads. */
public class AgentWebUIControllerImplBase {
    protected String TAG = getClass().getSimpleName();
    private ViewGroup parent;
    private int errorLayout = -1;
    private int clickViewId = -1;
    private View errorView;

    void bind(ViewGroup parent, int errorLayout, int clickViewId) {
        this.parent = parent;
        this.errorLayout = errorLayout;
        this.clickViewId = clickViewId;
    }

    public void onMainFrameError(final WebView view, int errorCode, String description, String failingUrl) {
        if (parent == null || errorLayout == -1) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(parent.getContext()).inflate(errorLayout, parent, false);
            View clickView = clickViewId == -1 ? errorView : errorView.findViewById(clickViewId);
            if (clickView != null) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorView.setVisibility(View.GONE);
                        view.reload();
                    }
                });
            }
            parent.addView(errorView, new ViewGroup.LayoutParams(-1, -1));
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }
}
