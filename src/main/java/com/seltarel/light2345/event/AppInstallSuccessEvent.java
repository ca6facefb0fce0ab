/*
 * Event value object carrying one package name string, set when constructed.
 */
package com.seltarel.light2345.event;

public class AppInstallSuccessEvent {
    public String packageName;

    public AppInstallSuccessEvent(String packageName) {
        this.packageName = packageName;
    }
}
