/*
 * Records the current process's identity once, at construction: its name, whether it is the main
 * process, and its index from ProcessIndex. The process counts as main when its name is missing or
 * equals the package name, so ProcessEnvironment must set the package name first.
 */
package com.galdetix.magician.loader.ipc;

import android.content.Context;

import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;

class ProcessState {
    private String processName;
    private boolean mainProcess = true;
    private int processIndex = Integer.MIN_VALUE;

    ProcessState(Context context) {
        loadState(context);
    }

    private void loadState(Context context) {
        processName = ShareTinkerInternals.getProcessName(context);
        mainProcess = ShareTinkerInternals.isNullOrNil(processName) ||
                processName.equals(
                        ProcessEnvironment.getPackageName());
        // The main process gets -1, p0–p2 get -100 to -98, and any other name gets
        // Integer.MIN_VALUE.
        Integer index = ProcessIndex.getIndex(processName);
        processIndex = index;
    }

    public int getProcessIndex() {
        return processIndex;
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public String getProcessName() {
        return processName;
    }
}
