package com.seltarel.light2345.webview.interfaces;

/**
 * Gives the progress bar the page's real loading progress (0-1000) so it can follow it.
 */
public interface ProgressChangeListener {
    int getWebViewLoadingProgress();
}
