package com.seltarel.light2345.baseservice.event;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * Asks the main page to switch to a tab (MainTab type).
 */
@NotProguard
public class InviteEvent {
    public final int tabType;

    public InviteEvent(int tabType) {
        this.tabType = tabType;
    }
}
