/*
 * Maps each plugin activity class name to a host proxy activity class name, chosen by launch mode
 * and cached, so a target keeps the proxy it was first given. Standard and other modes share one
 * proxy class, while singleTop and singleTask cycle through four numbered proxies and
 * singleInstance through three.
 */
package com.teltetec.pluginsdk.plugin.internal;

import android.content.pm.ActivityInfo;

import java.util.HashMap;

public class ActivityProxyAllocator {

    public int singleTopIndex = 0;
    public int singleTaskIndex = 0;
    public int singleInstanceIndex = 0;

    public HashMap<String, String> proxyActivityMap = new HashMap<>();

    public String resolveProxyActivity(String targetActivityName, int launchMode) {
        // A cached name wins, so a later call with a different launch mode for the same target
        // still returns the first proxy.
        String proxyActivityName = proxyActivityMap.get(targetActivityName);
        if (proxyActivityName != null) {
            return proxyActivityName;
        }

        String proxyTarget = "com.teltetec.pluginsdk.plugin.delegate.StandardProxyActivity";

        // Proxy activities are used round-robin per launch mode
        switch (launchMode) {
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                // The index steps 1, 2, 3, 4, 1: from 0 it gives (0%4)+1=1, and from 4 it gives
                // (4%4)+1=1, so the fifth distinct singleTop target reuses proxy 1.
                singleTopIndex = (singleTopIndex % 4) + 1;
                proxyTarget = String.format("com.teltetec.pluginsdk.plugin.delegate.SingleTopProxyActivity%d", singleTopIndex);
                break;
            case ActivityInfo.LAUNCH_SINGLE_TASK:
                singleTaskIndex = (singleTaskIndex % 4) + 1;
                proxyTarget = String.format("com.teltetec.pluginsdk.plugin.delegate.SingleTaskProxyActivity%d", singleTaskIndex);
                break;
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                singleInstanceIndex = (singleInstanceIndex % 3) + 1;
                proxyTarget = String.format("com.teltetec.pluginsdk.plugin.delegate.SingleInstanceProxyActivity%d", singleInstanceIndex);
                break;
        }

        proxyActivityMap.put(targetActivityName, proxyTarget);

        return proxyTarget;

    }
}
