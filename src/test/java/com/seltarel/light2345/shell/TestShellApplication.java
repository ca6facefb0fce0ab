package com.seltarel.light2345.shell;

import com.seltarel.light2345.backend.AppBackend;

/**
 * Robolectric's test stand-in for the manifest's ShellApplication (it takes "Test" + the manifest's Application name when
 * that class is there): the backend stand-in starts before the Application, so what the Application asks at start is
 * answered; then everything runs as in ShellApplication.
 */
public class TestShellApplication extends ShellApplication {
    static {
        AppBackend.start();
    }
}
