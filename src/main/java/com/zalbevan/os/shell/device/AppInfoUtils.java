package com.zalbevan.os.shell.device;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

final class AppInfoUtils {
    private AppInfoUtils() {
    }

    /**
     * The device's IPv4 address on its first non-loopback interface, "" when it has none.
     */
    static String getAppInfo(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            DebugLog.log("AppInfoUtils", "ip: " + e);
        }
        return "";
    }
}
