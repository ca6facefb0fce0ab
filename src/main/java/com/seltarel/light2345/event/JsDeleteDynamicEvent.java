/*
 * Event value object carrying one dynamic id string, stored as passed in.
 */
package com.seltarel.light2345.event;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class JsDeleteDynamicEvent {
    public String dynamicId;

    public JsDeleteDynamicEvent(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
