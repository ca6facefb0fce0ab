/*
 * Static hub for the process-manager binder. getProxy returns the local ProcessManagerServer in
 * the main process and otherwise a cached remote proxy, connecting on first use or after the
 * remote binder dies. In the main process, register keeps one ProxyRecord per process name,
 * holding that process's binder and ProcessComponent. A death notice removes the record, and
 * findComponent returns a component only while its binder is alive and answers a ping. A
 * read-write lock guards the record map, so lookups can run together while registrations and
 * removals run alone.
 */
package com.galdetix.magician.loader.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import com.galdetix.magician.loader.IProcessManager;
import com.galdetix.magician.loader.ProcessComponent;
import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ProcessManagerProxy {

    private static IProcessManager proxy;
    private static long startTime;
    /**
     * The start time is computed once. Later calls return the cached value, which stays 0 outside
     * the main process.
     */
    private static boolean timeChecked;

    private static final Map<String, ProxyRecord> records;
    private static final ReentrantReadWriteLock lock;

    static {
        records = new HashMap<>();
        lock = new ReentrantReadWriteLock();
    }

    static IProcessManager getProxy() {
        ProcessManager processManager = ProcessEnvironment.getProcessManager();
        if (processManager != null) {
            ProcessManagerServer server = processManager.getServer();
            if (server != null) {
                return server;
            }
        }
        // The death recipient set in connect resets proxy to null, so the next call here
        // reconnects.
        if (proxy == null) {
            connect();
        }
        return proxy;
    }

    static void connect() {
        IBinder binder = ProcessBridge.getManagerBinder(RuntimeEnv.getInstance().getContext());
        if (binder == null) {
            // Without a manager binder the process exits with status 1. A failed linkToDeath below
            // ends the same way.
            System.exit(1);
        }

        try {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    ProcessManagerProxy.proxy = null;
                }
            }, 0);
        } catch (RemoteException e) {

            ErrorReporter.logException("ProcessManagerProxy", e);
            System.exit(1);
        }

        // The proxy must be assigned before registerToServer, because registration calls getProxy
        // and would otherwise connect again.
        ProcessManagerProxy.proxy = IProcessManager.ProcessManagerStub.asInterface(binder);
        ProcessManager manager = ProcessEnvironment.getProcessManager();
        if (manager != null) {
            manager.registerToServer();
        }
    }

    static long getStartTime() {
        if (!timeChecked) {
            timeChecked = true;
            if (ProcessEnvironment.isMainProcess()) {
                startTime = System.currentTimeMillis();
            }
        }
        return startTime;
    }

    static void register(int callingPid, String processName, int processIndex, IBinder binder,
                         ProcessComponent component) {
        final ProxyRecord record =
                new ProxyRecord(processName, callingPid, processIndex, binder, component);
        try {
            // A failed link is only logged. The record is still stored but will not be removed on
            // death, so findComponent's liveness check is what filters it out.
            record.binder.linkToDeath(record, 0);
        } catch (Throwable thr) {

            MagicianLog.printErrStackTrace("ProcessManagerProxy", thr);
        }
        withWriteLock(new ResultTask<Void>() {
            @Override
            public Void execute() {
                // A later registration under the same name replaces the earlier record.
                ProcessManagerProxy.records.put(record.processName, record);
                return null;
            }
        });
    }

    private static final class ProxyRecord implements IBinder.DeathRecipient {
        String processName;
        IBinder binder;
        ProcessComponent component;

        ProxyRecord(String processName, int pid, int processIndex, IBinder binder,
                    ProcessComponent component) {
            this.processName = processName;
            this.binder = binder;
            this.component = component;
        }

        @Override
        public void binderDied() {
            unregister(this);
        }
    }

    private static void unregister(final ProxyRecord record) {
        if (record == null) {
            return;
        }
        withWriteLock(new ResultTask<Void>() {
            @Override
            public Void execute() {
                ProxyRecord r = ProcessManagerProxy.records.get(record.processName);
                // The identity check stops a late death notice from an old binder from removing a
                // newer record under the same name.
                if (r == record) {
                    ProcessManagerProxy.records.remove(r.processName);
                }
                return null;
            }
        });
    }

    public static ProcessComponent queryComponent(String processName) throws RemoteException {
        // In the main process this runs locally. Elsewhere it is a remote call to the main
        // process, which may wake the target process.
        return getProxy().queryComponent(processName);
    }

    static ProcessComponent findComponent(final String processName) {
        if (ShareTinkerInternals.isNullOrNil(processName)) {
            return null;
        }
        return withReadLock(new ResultTask<ProcessComponent>() {
            @Override
            public ProcessComponent execute() {
                ProcessManagerProxy.ProxyRecord record =
                        ProcessManagerProxy.records.get(processName);
                if (!ProcessManagerProxy.isAlive(record)) {
                    return null;
                }
                // pingBinder makes a round trip to the remote process, beyond the local
                // isBinderAlive check.
                if (!record.binder.pingBinder()) {
                    return null;
                }
                return record.component;
            }
        });
    }

    private static boolean isAlive(ProxyRecord record) {
        return record != null && record.binder != null && record.component != null &&
                record.binder.isBinderAlive();
    }

    private interface ResultTask<T> {
        T execute();
    }

    private static <T> T withReadLock(ResultTask<T> action) {
        // A null action returns null without taking the lock.
        if (action == null) {
            return null;
        }
        try {
            lock.readLock().lock();//可以多个线程并发读值，写锁被持有时读会阻塞，直到写锁释放。
            return action.execute();
        } finally {
            lock.readLock().unlock();
        }
    }

    private static <T> T withWriteLock(ResultTask<T> action) {
        if (action == null) {
            return null;
        }
        try {
            lock.writeLock().lock();
            return action.execute();
        } finally {
            lock.writeLock().unlock();
        }
    }
}
