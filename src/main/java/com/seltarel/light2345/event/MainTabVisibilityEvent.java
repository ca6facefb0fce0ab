package com.seltarel.light2345.event;

/**
 * Asks the main screen to show or hide its bottom tabs; the value is a View visibility.
 */
public class MainTabVisibilityEvent {
    private int mVisibility;

    public MainTabVisibilityEvent(int visibility) {
        mVisibility = visibility;
    }

    public int getVisibility() {
        return mVisibility;
    }
}
