/*
 * Lets web-view code drive its host activity's close button, expandable toolbar and refresh
 * layout.
 */
package com.seltarel.light2345.webview.interfaces;

import com.seltarel.light2345.event.CustomToobarExpandEvent;

public interface IActivityWebView {

    void setCloseVisibility(int visibility);

    void setExpand(CustomToobarExpandEvent event);

    void hideExpand();

    boolean enableRefreshLayout();
}
