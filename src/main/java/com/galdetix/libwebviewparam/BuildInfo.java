package com.galdetix.libwebviewparam;

public final class BuildInfo {
    public static final boolean debug = false;

    public static final String buildType = "release";
    public static final String applicationId = "com.galdetix.libwebviewparam";
}
