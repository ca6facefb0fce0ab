// Stand-in for AgentWeb (com.just.agentweb): gives the WebView AgentWeb created.
package com.just.agentweb;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface WebCreator {
    WebView getWebView();

    /** The frame holding the WebView (its parent here), or null when the parent is no frame. */
    FrameLayout getWebParentLayout();
}
