/*
 * Event value object holding one integer type; it starts at 0 and can be changed through
 * setEventType.
 */
package com.seltarel.light2345.event;

public class HomeFragmentEvent {
    private int mType = 0;
    public HomeFragmentEvent(int mType) {
        this.mType = mType;
    }
    public int getEventType() {
        return mType;
    }
    public void setEventType(int mType) {
        this.mType = mType;
    }

}
