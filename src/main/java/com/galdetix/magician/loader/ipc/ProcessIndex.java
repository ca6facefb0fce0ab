/*
 * Maps process names to indexes: the main process is -1, child processes p0, p1 and p2 are -100,
 * -99 and -98, and any other name is Integer.MIN_VALUE. Names are matched on the lower-cased part
 * after the first ':', so "pkg:P1" gives -99. The static tables also map each child index to a
 * component process name built from ComponentConstants.PROCESS_NAME_PREFIX. getProcessName
 * resolves the main process to that prefix plus "ui".
 */
package com.galdetix.magician.loader.ipc;

import com.galdetix.magician.loader.process.component.ComponentConstants;
import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The process has indexes, p0->-100, p1->-99, p2->-98
 * 进程index
 */
public class ProcessIndex {

    private static final Map<String, Integer> nameToIndex;
    private static final Map<Integer, String> indexToName;

    static {
        nameToIndex = new HashMap<>();
        indexToName = new HashMap<>();
        for (int i = 0; i < 3; ++i) {//从p0-p2，作为3个子进程
            String processName = "p" + i;
            // For p0 to p2 this gives -100, -99 and -98, the range that isValidIndex accepts.
            int processIndex = i - 100;
            nameToIndex.put(processName, processIndex);
            indexToName.put(processIndex,
                    ComponentConstants.PROCESS_NAME_PREFIX + processName);
        }
    }

    public static List<String> getProcessNames() {
        List<String> processNames = new ArrayList<>();
        for (int i = 0; i < 3; ++i) {
            // Names are built from the package name, so ProcessEnvironment.init must run first;
            // otherwise each name begins with "null".
            processNames.add(ProcessEnvironment.getPackageName() + ":" + "p" + i);
        }
        return processNames;
    }

    /**
     * Index of the process: -1 for the main process, Integer.MIN_VALUE if not supported.
     * 进程的index
     */
    static Integer getIndex(String processName) {
        // Null or empty names count as the main process, which matches ProcessState.
        if (ShareTinkerInternals.isNullOrNil(processName)) {
            return -1;
        }

        if (processName.equals(ProcessEnvironment.getPackageName())) {
            return -1;
        }

        // A name without ':' is matched as it is, so a bare "p2" also gives -98.
        processName = normalizeProcessName(processName.toLowerCase());

        return nameToIndex.containsKey(processName) ? nameToIndex.get(processName) :
                Integer.MIN_VALUE;
    }

    public static String normalizeProcessName(String processName) {
        if (ShareTinkerInternals.isNullOrNil(processName)) {
            return processName;
        }
        //取':'之后的部分作为process名字，比如xxxx.xxxx:p1，就是p1。
        int index = processName.indexOf(':');
        if (index >= 0 && index < processName.length()) {
            // A trailing ':' leaves an empty name, which has no table entry and yields
            // Integer.MIN_VALUE in getIndex.
            processName = processName.toLowerCase().substring(index + 1);
        }
        return processName;
    }

    public static boolean isSubProcess(String processName) {
        // This is a plain substring check and does not consult the index table.
        return processName != null && processName.contains(":p");
    }

    public static String getProcessName(String processName) {
        Integer index = getIndex(processName);
        if (index == Integer.MIN_VALUE) {
            return null;
        } else if (index == -1) {
            return ComponentConstants.PROCESS_NAME_PREFIX + "ui";
        }
        return indexToName.get(index);
    }

    /**
     * p-100 - -98
     */
    static boolean isValidIndex(int index) {
        // The range from -100 up to, but not including, -97 admits exactly -100, -99 and -98.
        return index >= -100 && index < -97;
    }

}
