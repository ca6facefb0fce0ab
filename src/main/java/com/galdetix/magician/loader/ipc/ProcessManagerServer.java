/*
 * The main process's implementation of the process-manager binder interface. Other processes
 * register their ProcessComponent binders through registerProcess, which stores them with
 * ProcessManagerProxy, and queryComponent delegates to ProcessManager.findComponent. It also
 * registers one shared ActionReceiver for the hot-plug receivers listed in ComponentStore. For
 * each action, it records the class names of the receivers whose filters declare it, and it can
 * unregister that receiver again.
 */
package com.galdetix.magician.loader.ipc;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.galdetix.magician.loader.IProcessManager;
import com.galdetix.magician.loader.ProcessComponent;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.hotplug.component.ComponentStore;
import com.galdetix.magician.loader.hotplug.component.ComponentStore.HotPlugReceiverInfo;
import com.galdetix.magician.loader.process.component.ActionReceiver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class ProcessManagerServer extends IProcessManager.ProcessManagerStub {

    private ProcessManager manager;
    private ActionReceiver receiver;
    private boolean registered;

    ProcessManagerServer(ProcessManager manager) {
        this.manager = manager;
    }

    /**
     * Keeps the binder and component of a process that registers itself.
     */
    @Override
    public void registerProcess(String processName, int processIndex, IBinder binder) {
        ProcessComponent component = null;
        try {
            // A binder that cannot be converted is logged and the registration is dropped, so the
            // calling process stays unknown.
            component = ProcessComponent.ProcessComponentProxy.asInterface(binder);
        } catch (Throwable thr) {

            MagicianLog.printErrStackTrace("ProcessManagerServer", thr);
        }

        if (component == null) {
            return;
        }
        // Binder.getCallingPid gives the remote caller's pid when this runs over IPC.
        ProcessManagerProxy.register(Binder.getCallingPid(), processName, processIndex, binder,
                component);
    }

    /**
     * Unregisters the receiver registered by registerAllReceivers()
     */
    @Override
    public void unregisterReceivers() {
        // registered stays true afterwards, so a later registerAllReceivers returns early and
        // registers nothing.
        if (receiver != null && registered) {
            Context context = RuntimeEnv.getInstance().getContext();
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public ProcessComponent queryComponent(String processName) {
        return manager.findComponent(processName);
    }

    /**
     * Register a custom broadcast
     */
    @Override
    public void registerAllReceivers() {
        if (registered) {
            return;
        }

        Map<String, HotPlugReceiverInfo> receivers = ComponentStore.getReceivers();
        // With no receivers, registered stays false, so a later call checks the store again.
        if (receivers.isEmpty()) {
            return;
        }

        try {
            Collection<HotPlugReceiverInfo> values = receivers.values();

            Context context = RuntimeEnv.getInstance().getContext();
            for (HotPlugReceiverInfo receiver : values) {
                // Entries without activity info are skipped, because their class name is what the
                // action map records.
                if (receiver.getActivityInfo() == null) {
                    continue;
                }
                registerReceivers(context, receiver);
            }

            // registered is set only after every receiver is done. An exception leaves it false
            // and is rethrown as a RuntimeException, while any filters registered before the
            // failure stay registered.
            registered = true;
        } catch (Exception e) {

            throw new RuntimeException(e);
        }
    }

    private void registerReceivers(Context context, HotPlugReceiverInfo info) {
        // A single ActionReceiver serves all hot-plug receivers and is created on first use.
        if (receiver == null) {
            receiver = new ActionReceiver();
        }
        List<IntentFilter> filters = info.getIntentFilters();
        Map<String, List<String>> maps = receiver.getActionMap();
        if (filters != null) {
            for (IntentFilter filter : filters) {
                // The same receiver object is registered once for each filter.
                context.registerReceiver(receiver, filter);
                // Example: receiver X with actions A and B gives A→[X] and B→[X]; a later receiver
                // Y with action A makes A→[X, Y]. A name already listed is not added twice.
                for (int i = filter.countActions() - 1; i >= 0; --i) {
                    String action = filter.getAction(i);
                    if (!maps.containsKey(action)) {
                        maps.put(action, new ArrayList<String>());
                    }
                    List<String> receiverNames = maps.get(action);
                    String name = info.getActivityInfo().name;
                    if (receiverNames != null && !receiverNames.contains(name)) {
                        receiverNames.add(name);
                    }
                }
            }
        }
        receiver.setActionMap(maps);
    }
}
