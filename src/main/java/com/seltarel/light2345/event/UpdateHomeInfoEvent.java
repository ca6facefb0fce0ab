/*
 * Event with no fields; its type alone carries the message.
 */
package com.seltarel.light2345.event;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class UpdateHomeInfoEvent {
}
