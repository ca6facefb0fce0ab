/*
 * Names the view codes sent with statistics events as compile-time String constants, each value
 * spelled like its field name. Several strings also appear in other classes, such as tx, dt,
 * friend and chat, so equal text does not identify which class supplied a value.
 */
package com.seltarel.light2345.baseservice.statistics.events;

/**
 * View codes reported with statistics events.
 */
public class ViewCodes {

    public static final String dtqp = "dtqp";
    public static final String tx = "tx";
    public static final String sq = "sq";
    public static final String sjqp = "sjqp";
    public static final String zyrk = "zyrk";
    public static final String adspace = "adspace";
    public static final String chat = "chat";
    public static final String yywqp = "yywqp";
    public static final String yxtj = "yxtj";
    public static final String syqp = "syqp";
    public static final String zcrk = "zcrk";
    public static final String dt = "dt";
    public static final String qdqp = "qdqp";
    public static final String sdjlqp = "sdjlqp";
    public static final String tjhy = "tjhy";
    public static final String browse = "browse";
    public static final String qx = "qx";
    public static final String friend = "friend";
    public static final String comment = "comment";
}
