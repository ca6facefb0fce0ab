package com.seltarel.light2345.baseservice.statistics.events;

/**
 * Outcome codes reported with statistics events.
 */
public class OutcomeCodes {
    /**
     * These values also occur in EventNames (cg, sb), which is a separate field.
     */
    public static final String cg = "cg";
    public static final String sb = "sb";
    public static final String zqyrk = "zqyrk";
    public static final String wzdlan = "wzdlan";
}
