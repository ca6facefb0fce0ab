/*
 * Carries a forbidden-state code and the text that goes with it.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class ForbiddenInfo {
    public int forbiddenState;
    public String forbiddenContent;
}
