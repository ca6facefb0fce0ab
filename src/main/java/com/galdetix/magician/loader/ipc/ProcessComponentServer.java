package com.galdetix.magician.loader.ipc;

import com.galdetix.magician.loader.ProcessComponent;

/**
 * This process's component handle: the binder it registers with the main process's manager.
 */
class ProcessComponentServer extends ProcessComponent.ProcessComponentProxy {
    private final ProcessManager manager;
    private final String processName;

    ProcessComponentServer(ProcessManager manager, String processName) {
        this.manager = manager;
        this.processName = processName;
    }
}
