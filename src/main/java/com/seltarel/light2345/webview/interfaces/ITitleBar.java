/*
 * Receives page titles so the host can display them.
 */
package com.seltarel.light2345.webview.interfaces;

public interface ITitleBar {
    void setTitle(String title);
}
