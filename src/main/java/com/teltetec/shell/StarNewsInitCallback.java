package com.teltetec.shell;

/**
 * Told once whether the news plugin was loaded by {@link StarNewsShell#init}.
 */
public interface StarNewsInitCallback {
    void onInitResult(boolean initSuccess);
}
