/*
 * Carries a single int gold amount from a browse-task response.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class BrowseTaskResponse {

    public int gold;
}
