/*
 * Event value object carrying one topic id string, stored as given.
 */
package com.seltarel.light2345.event;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class DynamicSubmitEvent {
    public String topicId;
    public DynamicSubmitEvent(String topicId) {
        this.topicId = topicId;
    }
}
