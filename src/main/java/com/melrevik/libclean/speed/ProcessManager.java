package com.melrevik.libclean.speed;

import android.text.TextUtils;

import com.melrevik.libclean.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/** The running app processes, read from /proc (ActivityManager lists only our own since Android 5). */
public class ProcessManager {

    public static class ProcessInfo {
        public final int pid;
        public final String name;

        public ProcessInfo(int pid, String name) {
            this.pid = pid;
            this.name = name;
        }

        /** The package of an app process: its name up to the first ':'. */
        public String getPackageName() {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            int index = name.indexOf(':');
            return index > 0 ? name.substring(0, index) : name;
        }
    }

    public static List<ProcessInfo> getRunningProcessInfos() {
        List<ProcessInfo> result = new ArrayList<>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return result;
        }
        for (File dir : dirs) {
            int pid;
            try {
                pid = Integer.parseInt(dir.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            String name = readCmdline(new File(dir, "cmdline"));
            // app processes are named after their package, which holds a '.'
            if (!TextUtils.isEmpty(name) && name.indexOf('.') > 0 && !name.startsWith("/")) {
                result.add(new ProcessInfo(pid, name));
            }
        }
        return result;
    }

    private static String readCmdline(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            int end = line.indexOf('\0');
            return (end >= 0 ? line.substring(0, end) : line).trim();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
