package com.zalbevan.common.util;

import com.zalbevan.shell.SdkConstants;

public final class ShellDebugMode {
    public static final boolean DEBUG = SdkConstants.debugMode;

    private ShellDebugMode() {
    }
}
