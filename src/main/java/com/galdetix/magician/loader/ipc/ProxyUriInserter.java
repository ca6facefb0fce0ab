package com.galdetix.magician.loader.ipc;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Answers the wake-up insert of ProcessBridge in the woken process.
 */
public class ProxyUriInserter {

    /**
     * Registers a sub process with the main process again (the process is up once its provider
     * runs) and answers the Uri; null when this process has no process manager.
     */
    public static Uri insert(Uri uri, ContentValues values) {
        ProcessManager manager = ProcessEnvironment.getProcessManager();
        if (manager == null) {
            return null;
        }
        if (!ProcessEnvironment.isMainProcess()) {
            manager.registerToServer();
        }
        return uri;
    }
}
