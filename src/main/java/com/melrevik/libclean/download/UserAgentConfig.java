package com.melrevik.libclean.download;

import android.os.Build;

/** The User-Agent that downloads send. */
public class UserAgentConfig {

    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
}
