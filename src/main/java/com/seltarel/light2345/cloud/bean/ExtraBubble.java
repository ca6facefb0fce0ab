/*
 * Pairs two MainBubble values, one for the main tab and one for the user tab. CloudConfig carries
 * them as extraBubble, and either one is null until it is set.
 */
package com.seltarel.light2345.cloud.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.main.bean.MainBubble;

@NotProguard
public class ExtraBubble {
    /**
     * Bubble for the main tab; getMainTab returns null until setMainTab or parsing fills it.
     */
    private MainBubble mainTab;
    private MainBubble userTab;

    public MainBubble getMainTab() {
        return mainTab;
    }

    public MainBubble getUserTab() {
        return userTab;
    }

    public void setMainTab(MainBubble mainTab) {
        this.mainTab = mainTab;
    }

    public void setUserTab(MainBubble userTab) {
        this.userTab = userTab;
    }
}
