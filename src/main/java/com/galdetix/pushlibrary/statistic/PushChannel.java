/*
 * Holds string constants that name the push channels.
 */
package com.galdetix.pushlibrary.statistic;

public class PushChannel {

    public static final String CHANNEL_NOTIFY = "notify";
    public static final String CHANNEL_NOTICE = "notice";
    public static final String CHANNEL_JIGUANG = "jiguang";
    public static final String CHANNEL_GETUI = "getui";
}
