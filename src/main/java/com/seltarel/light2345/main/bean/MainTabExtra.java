/*
 * Carries a request to switch the main tab: a target tab and tag, an optional uri and bundle, and
 * per-section string extras. A value of -1 in tab and uniqueTag means there is no target.
 */
package com.seltarel.light2345.main.bean;

import android.net.Uri;
import android.os.Bundle;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class MainTabExtra {

    public int tab = -1;
    public int uniqueTag = -1;
    public Uri uri;
    /**
     * 游戏
     */
    public String gameExtra;
    public String mXqFeatBack;
    /**
     * 新闻
     */
    public String newsChannel;
    public String tabExtra;

    public Bundle bundle;

    /**
     * Clears only the target tab and tag back to -1. The uri, the bundle and the string extras
     * keep their values.
     */
    public void tabReset() {
        tab = -1;
        uniqueTag = -1;
    }
}
