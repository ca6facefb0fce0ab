/*
 * Event value object carrying one extra message string, stored as given.
 */
package com.seltarel.light2345.event;

public class ShowShadowViewEvent {

    public String extraMsg;

    public ShowShadowViewEvent(String extraMsg) {
        this.extraMsg = extraMsg;
    }
}
