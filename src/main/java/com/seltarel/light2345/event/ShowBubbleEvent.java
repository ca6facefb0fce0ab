/*
 * Event value object holding one integer status, meant to be one of the two constants below.
 */
package com.seltarel.light2345.event;

public class ShowBubbleEvent {
    /**
     * Status values; the constructor accepts any int, not just these.
     */
    public static final int STATUS_REQUEST = 1;

    public static final int STATUS_SHOW_GROWTH = 2;

    private int mStatus;
    public ShowBubbleEvent(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

}
