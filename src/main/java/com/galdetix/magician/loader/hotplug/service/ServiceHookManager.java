package com.galdetix.magician.loader.hotplug.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.galdetix.magician.loader.hotplug.component.ServiceRegistry;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps what the service hooks need across calls: the proxy service that hosts the patch services
 * of a process, and the wrapped connections of the binds redirected to it.
 */
public class ServiceHookManager {
    private static final ServiceHookManager INSTANCE = new ServiceHookManager();

    /**
     * Caller's connection -> the wrapper bound in its place.
     */
    private final Map<Object, Object> connections = new IdentityHashMap<>();

    public static ServiceHookManager getInstance() {
        return INSTANCE;
    }

    /**
     * The installed service of this library's package declared to run in that process (the proxy
     * that hosts patch services there), or null when the app declares none.
     */
    public static ServiceInfo selectProxyService(Context context, String processName) {
        ServiceInfo[] services = ServiceRegistry.getInstalledServices(context);
        if (services == null) {
            return null;
        }
        String proxyPackage = ServiceHookManager.class.getPackage().getName() + ".";
        for (ServiceInfo info : services) {
            String process = info.processName == null ? context.getPackageName() : info.processName;
            if (info.name.startsWith(proxyPackage) && process.equals(processName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Stops the proxy hosting the patch service the intent names: 1 when it was stopped, 0 when the
     * intent names no patch service or nothing ran.
     */
    public int stopService(Context context, Intent intent) {
        ServiceInfo realInfo = ServiceRegistry.getServiceInfoForIntent(context, intent);
        return realInfo != null && stopProxy(context, realInfo) ? 1 : 0;
    }

    /**
     * A patch service stopping itself stops the proxy that hosts it.
     */
    public boolean stopServiceToken(Context context, ComponentName componentName, IBinder token, int startId) {
        ServiceInfo realInfo = ServiceRegistry.getServiceInfoByName(context, componentName.getClassName());
        return realInfo != null && stopProxy(context, realInfo);
    }

    private boolean stopProxy(Context context, ServiceInfo realInfo) {
        ServiceInfo proxyInfo = ServiceInvocationHandler.resolveProxyService(context, realInfo);
        if (proxyInfo == null) {
            return false;
        }
        return context.stopService(new Intent().setClassName(proxyInfo.packageName, proxyInfo.name));
    }

    public void addServiceConnection(Object connection, Intent intent, Object proxyConnection) {
        synchronized (connections) {
            connections.put(connection, proxyConnection);
        }
    }

    public Object getProxyConnection(Object connection) {
        synchronized (connections) {
            return connections.get(connection);
        }
    }

    /**
     * Forgets the wrapper of that connection; true when the connection had been redirected.
     */
    public boolean unbindService(Context context, Object connection) {
        synchronized (connections) {
            return connections.remove(connection) != null;
        }
    }
}
