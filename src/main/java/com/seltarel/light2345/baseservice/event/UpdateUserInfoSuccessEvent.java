package com.seltarel.light2345.baseservice.event;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * Posted when the user's info was saved on the server; receiving it is the whole signal.
 */
@NotProguard
public class UpdateUserInfoSuccessEvent {
}
