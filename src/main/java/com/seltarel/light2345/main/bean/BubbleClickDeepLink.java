/*
 * Holds a deeplink with its status, a per-day count, and start and end dates and times, all as raw
 * values.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class BubbleClickDeepLink {

    public String date_end;
    public String date_start;
    public int day_times;
    public String deeplink;
    public int status;
    public String time_end;
    public String time_start;
}
