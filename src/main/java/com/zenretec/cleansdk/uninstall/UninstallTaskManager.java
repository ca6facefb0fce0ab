/*
 * A lazily created singleton that owns a background HandlerThread. It turns package-removed
 * broadcasts into MSG_UNINSTALL messages for UninstallHandler. Cleanup therefore runs off the
 * caller's thread, one package at a time in the order the messages arrive.
 */
package com.zenretec.cleansdk.uninstall;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

public class UninstallTaskManager {


    private UninstallHandler handler;

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes that creation happen exactly once across threads.
     */
    private static class InstanceHolder {
        private static final UninstallTaskManager INSTANCE = new UninstallTaskManager();
    }

    public static UninstallTaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UninstallTaskManager() {
        // The thread must be started before getLooper, which returns null for a thread that has
        // not been started.
        HandlerThread thread = new HandlerThread("uninstall-task");
        thread.start();
        handler = new UninstallHandler(thread.getLooper());
    }

    /**
     * 处理卸载广播
     *
     * @param intent Intent.
     */
    public void handlePackageRemoved(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }

        final String action = intent.getAction();
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            return;
        }

        // For a package data URI such as package:com.example, the scheme-specific part is the
        // package name com.example.
        final String packageName = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // 更新包，不处理
            return;
        }

        enqueuePackage(packageName);
    }

    /**
     * 将卸载的包放到清理队列中
     *
     * @param packageName 包名
     */
    public void enqueuePackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (handler == null) {
            return;
        }
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.obj = packageName;
        msg.what = UninstallHandler.MSG_UNINSTALL;
        handler.sendMessage(msg);
    }

}
