/*
 * Holds the permission name strings the app uses. All but the location broadcast name are built
 * from BuildConfig.APPLICATION_ID, so builds with a different application id get different
 * permission names.
 */
package com.seltarel.light2345.shell;

/**
 * 权限配置
 */
public final class PermissionConstants {

    public static final class Permissions {
        public static final String PUSH_PROVIDER_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.PUSH_PROVIDER";

        public static final String PUSH_WRITE_PROVIDER_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.PUSH_WRITE_PROVIDER";

        /**
         * Unlike the other derived names, the application id goes at the end here, after a fixed
         * prefix.
         */
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService." + BuildConfig.APPLICATION_ID;

        public static final String PANGOLIN_PERMISSION = BuildConfig.APPLICATION_ID + ".openadsdk.permission.TT_PANGOLIN";

        public static final String MIPUSH_RECEIVE_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";

        public static final String PUSH_MSG_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.PROCESS_PUSH_MSG";

        /**
         * This is the only name here that does not use the application id, so it stays the same
         * across builds whose ids differ.
         */
        public static final String LOCATION_BROADCAST_PERMISSION = "com.light2345broadcast.location.PERMISSION_BROADCAST";

        public static final String STATE_NOTIFY_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.STATE_NOTIFY";

        public static final String KW_BROADCAST_PERMISSION=BuildConfig.APPLICATION_ID + ".permission.KW_SDK_BROADCAST";
        public static final String JPUSH_MESSAGE_PERMISSION=BuildConfig.APPLICATION_ID + ".permission.JPUSH_MESSAGE";

    }
}
