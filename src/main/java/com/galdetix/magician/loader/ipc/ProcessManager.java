/*
 * Per-process manager created by ProcessEnvironment. In the main process refreshBinder creates the
 * ProcessManagerServer binder and registers this process with it directly. Elsewhere it connects
 * to the main process's binder through ProcessManagerProxy, which then calls registerToServer.
 * findComponent returns a registered process's ProcessComponent; when none is found, it wakes that
 * process and looks once more.
 */
package com.galdetix.magician.loader.ipc;

import android.os.IBinder;

import com.galdetix.magician.loader.ProcessComponent;
import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;

/**
 * 进程管理类。
 */
class ProcessManager {
    private ProcessManagerServer server;
    private long lastAwake;

    /**
     * Built during construction, so ProcessEnvironment's process state must already exist. It is
     * the callback handed to the main process at registration.
     */
    private ProcessComponentServer serverCallback =
            new ProcessComponentServer(this, ProcessEnvironment.getProcessName());

    private void connectProxy() {//如果是非主进程，就去连接进程。
        ProcessManagerProxy.connect();

    }

    private void createServer() {
        server = new ProcessManagerServer(this);

    }

    final ProcessComponent findComponent(String processName) {
        ProcessComponent component = ProcessManagerProxy.findComponent(processName);
        if (component != null) {
            return component;
        }

        // Only names with a known index can be woken. For example, "pkg:p2" gives -98 and wakes
        // p2, while an unknown name returns null without any report.
        int index = ProcessIndex.getIndex(processName);
        if (index == Integer.MIN_VALUE) {
            return null;
        }

        if (!ProcessBridge.wakeUpProcess(RuntimeEnv.getInstance().getContext(), index)) {

            ErrorReporter.reportEvent(RuntimeEnv.intentFlag,
                    "awake_sub_process_failed");
            return null;
        }

        // The lookup is repeated once with no wait, so it succeeds only if the woken process
        // registered before wakeUpProcess returned.
        component = ProcessManagerProxy.findComponent(processName);

        if (component == null) {

            ErrorReporter.reportEvent(RuntimeEnv.intentFlag,
                    "awake_success_fetch_failed");
            return null;
        }

        return component;
    }

    ProcessManagerServer getServer() {
        return server;
    }

    final IBinder getBinder() {
        // The server is itself the binder; it is null outside the main process.
        return server;
    }

    void refreshBinder() {
        if (ProcessEnvironment.isMainProcess()) {
            createServer();
            registerToServer();
            // lastAwake starts as the main process's start time.
            lastAwake = ProcessManagerProxy.getStartTime();
        } else {
            //当前为非主进程
            connectProxy();
        }
    }

    void registerToServer() {

        try {//注册到主进程，主进程保持了所有进程的binder和ProcessComponent
            ProcessManagerProxy.getProxy().registerProcess(ProcessEnvironment.getProcessName(),
                    ProcessEnvironment.getProcessIndex(), serverCallback);
        } catch (Throwable thr) {

            // A failure is only logged, so this process stays unregistered and the main process
            // cannot find its component.
            MagicianLog.printErrStackTrace("ProcessManager", thr);
        }
    }

    long getLastAwake() {
        return lastAwake;
    }

    void setLastAwake(long lastAwake) {
        this.lastAwake = lastAwake;
    }
}
