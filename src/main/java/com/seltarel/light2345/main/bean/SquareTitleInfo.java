/*
 * Holds the square title bar data: a notification entry with an icon, a message count and a link,
 * and a task entry that carries only an icon.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class SquareTitleInfo {

    public NotificationBean notification;
    public TaskBean task;

    @NotProguard
    public static class TaskBean {
        public String icon;
    }

    @NotProguard
    public static class NotificationBean {
        public String icon;
        public int messageNum;
        public String url;
    }
}
