package com.seltarel.light2345.baseservice.event;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * Posted when the silent union login at start-up fails; receiving it is the whole signal.
 */
@NotProguard
public class SilentUnionLoginFailEvent {
}
