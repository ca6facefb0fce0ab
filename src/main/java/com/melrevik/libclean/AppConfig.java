/*
 * Process-wide mutable flags and a channel string, shared through static fields.
 */
package com.melrevik.libclean;

public class AppConfig {
    public static boolean logEnabled;
    public static boolean debugEnabled;
    public static String channel;
}
