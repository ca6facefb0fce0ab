/*
 * Holds per-process static state that init sets up once: the package name, a ProcessState
 * describing the current process and, for the main process and child processes p0–p2, a
 * ProcessManager whose binder is refreshed at once. Other processes drop their ProcessState, so
 * getProcessIndex returns Integer.MIN_VALUE and getProcessName returns "". Receiver registration
 * goes through ProcessManagerProxy to the main process's manager.
 */
package com.galdetix.magician.loader.ipc;

import android.app.Application;
import android.os.RemoteException;

/**
 * The execution context of the process, from which you can get the process component management class.
 * 进程的执行上下文，可以从中获取进程组件管理类。
 */
public class ProcessEnvironment {


    private static ProcessState processState;
    private static boolean initialized;
    private static String packageName;
    private static ProcessManager processManager;

    public static void init(Application context) {
        // A null context or a repeat call does nothing. packageName must be set before
        // ProcessState is built, because ProcessState compares the process name against it.
        if (context != null && !initialized) {
            packageName = context.getApplicationInfo()
                    .packageName;
            processState = new ProcessState(context);
            if (shouldUseManager()) {
                // processManager is assigned before refreshBinder runs, because the connect path
                // reads it back through getProcessManager to register this process.
                processManager = new ProcessManager();
                processManager.refreshBinder();
            } else {
                processState = null;
            }
            initialized = true;
        }
    }

    public static String getPackageName() {
        return packageName;
    }

    static int getProcessIndex() {
        return processState == null ? Integer.MIN_VALUE : processState.getProcessIndex();
    }

    static ProcessManager getProcessManager() {
        return processManager;
    }

    /**
     * p0-p2进程和主进程
     */
    private static boolean shouldUseManager() {
        // For example, index -99 (p1) qualifies. An unknown name gets Integer.MIN_VALUE and
        // qualifies only if it is the main process.
        return processState != null && (processState.isMainProcess() ||
                ProcessIndex.isValidIndex(processState.getProcessIndex()));
    }

    /**
     * 主进程
     */
    static boolean isMainProcess() {
        return processState != null && processState.isMainProcess();
    }

    public static void unregisterAll() throws RemoteException {
        ProcessManagerProxy.getProxy().unregisterReceivers();
    }

    public static void registerAllReceivers() throws RemoteException {
        ProcessManagerProxy.getProxy().registerAllReceivers();
    }

    public static String getProcessName() {
        return processState == null ? "" : processState.getProcessName();
    }
}
