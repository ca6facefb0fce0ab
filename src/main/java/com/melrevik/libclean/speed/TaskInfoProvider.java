/*
 * Finds running processes of user-installed apps, kills their background processes through
 * ActivityManager, and records how many it killed and how much private dirty memory they held.
 * cleanRunningProcesses picks a scan by API level, and cleanExcept spares one extra package. The
 * two async methods run a clean on a background executor, then reply to a Handler with MSG_UPDATE
 * and a Bundle of the results. killedCount and freedMemory are shared by all scans and reset at
 * the start of each, so the getters reflect the latest one. Scans skip this app, non-updated
 * system apps and white-listed packages.
 */
package com.melrevik.libclean.speed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug.MemoryInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melrevik.libclean.R;
import com.melrevik.libclean.speed.ProcessManager.ProcessInfo;
import com.melrevik.libclean.thread.AppExecutors;
import com.melrevik.libclean.utils.IoUtils;
import com.melrevik.libclean.utils.MemoryUsageTracker;
import com.melrevik.libclean.utils.WhiteListProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TaskInfoProvider {

    private static final String TAG = "TaskInfoProvider";
    /**
     * This is the what code of the reply message; SpeedManager's handler matches it to clear its
     * scheduled flag.
     */
    public static final int MSG_UPDATE = 3;
    private Context context = null;
    private PackageManager packageManager = null;
    private ActivityManager activityManager = null;
    private int killedCount = 0;
    private long freedMemory = 0;
    /**
     * Holds the package names from the filter_packnames array, which are merged into every
     * white-list check.
     */
    private String[] filterPackages;


    public TaskInfoProvider(Context c) {
        context = c.getApplicationContext();
        filterPackages = c.getResources().getStringArray(R.array.filter_packnames);
        packageManager = c.getPackageManager();
        activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * 5.0 以上api
     */
    private void killAppsFromProcessList() {
        // An empty list returns before the counters are reset, so they keep the previous scan's
        // totals.
        List<ProcessInfo> infos = ProcessManager.getRunningProcessInfos();
        if (infos.isEmpty()) {
            return;
        }
        String myPackageName = context.getPackageName();
        killedCount = 0;
        freedMemory = 0;
        for (ProcessInfo processInfo : infos) {
            String packageName = processInfo.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            try {
                // getPackageInfo throws NameNotFoundException for unknown names. The catch below
                // skips that entry, or any other failure, and the loop goes on.
                ApplicationInfo appInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo;
                if (appInfo != null && isUserApp(appInfo)
                        && !packageName.equals(myPackageName)
                        && !isInWhiteList(packageName)) {
                    MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{processInfo.pid});
                    // Example: 2,048 KB of private dirty memory becomes 2,097,152 bytes.
                    long killedRAM = memoryInfo[0].getTotalPrivateDirty() * 1024; //kb to byte
                    // Memory is read before the kill, while the pid still belongs to a live
                    // process.
                    activityManager.killBackgroundProcesses(packageName);
                    ++killedCount;
                    freedMemory += killedRAM;
                }
            } catch (Exception ignored) {
            }
        }
    }


    @SuppressLint("RESOURCE_LEAK")
    public long getTotalMemory() {
        long totalMemory = 0;
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fileReader, 2048);
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // The first line of /proc/meminfo is taken to hold the MemTotal entry; parsing
                // starts at that label.
                String subStr = line.substring(line.indexOf("MemTotal:"));
                subStr = subStr.replaceAll("\\D+", "");  //正则表达式去掉非数字值
                // The value stays in the file's kilobyte unit, e.g. "MemTotal: 3854712 kB" yields
                // 3854712. An empty first line leaves the result at 0.
                totalMemory = Integer.parseInt(subStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader, fileReader);
        }
        return totalMemory;
    }

    public int getUsedPercent() {
        return MemoryUsageTracker.getInstance().getUsedPercent(context);
    }

    public void cleanRunningProcesses() {
        // Lollipop and later use the ProcessManager scan. Older releases walk
        // getRunningAppProcesses below and treat each process name as a package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //api lollipop 以上。
            killAppsFromProcessList();
            return;
        }
        List<RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if (infos == null) {
            return;
        }
        String myPackageName = context.getPackageName();
        killedCount = 0;
        freedMemory = 0;
        for (RunningAppProcessInfo appProcessInfo : infos) {
            // A process name that is not a package name, such as one with a ":suffix", fails the
            // lookup below and is skipped by the catch.
            if (appProcessInfo != null && appProcessInfo.processName != null && appProcessInfo.processName.length() > 0) {
                try {
                    String packageName = appProcessInfo.processName;
                    int id = appProcessInfo.pid;
                    ApplicationInfo appInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo;
                    if (appInfo != null && isUserApp(appInfo)
                            && !packageName.equals(myPackageName)
                            && !isInWhiteList(packageName)) {
                        MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{id});
                        long killedRAM = memoryInfo[0].getTotalPrivateDirty() * 1024; //kb to byte
                        activityManager.killBackgroundProcesses(packageName);
                        ++killedCount;
                        freedMemory += killedRAM;
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns the current used-memory percentage with "%" appended, e.g. 42 gives "42%". No kill
     * data is involved.
     */
    public String getKilledPercent() {
        return getUsedPercent() + "%";
    }

    /**
     * Lists what a clean would target, without killing anything. Every package of each process is
     * checked, and a process's memory is added once if any of its packages qualifies. killedCount
     * counts packages here, so a process with two qualifying packages counts twice.
     */
    public List<String> getRunningAppPackages() {
        List<String> runningPackages = new ArrayList<>();
        List<RunningAppProcessInfo> infos = getRunningProcesses(context);
        PackageManager pm = context.getPackageManager();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        killedCount = 0;
        freedMemory = 0;
        String myPackageName = context.getPackageName();
        for (RunningAppProcessInfo processInfo : infos) {
            try {
                int id = processInfo.pid;
                String[] packets = processInfo.pkgList;
                boolean isKillApk = false;
                for (String packageName : packets) {
                    // get this package info
                    ApplicationInfo appInfo = pm.getPackageInfo(packageName, 0).applicationInfo;
                    if (appInfo != null && isUserApp(appInfo) && !packageName.equals(myPackageName) && !isInWhiteList(packageName)) {
                        ++killedCount;
                        runningPackages.add(packageName);
                        isKillApk = true;
                    }
                }
                if (isKillApk) {
                    MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{id});
                    long killedRAM = memoryInfo[0].getTotalPrivateDirty() * 1024; //kb to byte
                    freedMemory += killedRAM;
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return runningPackages;
    }

    public int getKilledCount() {
        return killedCount;
    }

    public long getFreedMemory() {
        return freedMemory;
    }

    /**
     * Uses the Context argument, not the stored one; a null Context gives 0. The result is
     * availMem in bytes.
     */
    public long getAvailableMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public int getRunningProcessCount(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        return (runningApps != null) ? runningApps.size() : 0;
    }

    /**
     * Merges the WhiteListProvider list, its extra list and filterPackages, then matches by exact
     * string equality. A null or empty name never matches.
     */
    private boolean isInWhiteList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        List<String> whiteList = WhiteListProvider.getWhiteList();
        whiteList.addAll(WhiteListProvider.getExtraWhiteList());
        whiteList.addAll(Arrays.asList(filterPackages));
        for (String whiteItem : whiteList) {
            if (whiteItem.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Kill all user application on background by using ActivityManager.
     */
    public void cleanAsync(final Handler replyHandler) {
        //在子线程中操作
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The counters read next come from this scan, since cleanRunningProcesses resets
                // and fills them on this same thread just before.
                cleanRunningProcesses();
                Message message = new Message();
                Bundle bundle = new Bundle();
                // process_count holds the kill count, process_size the bytes formatted like
                // "1.50MB", and process_sizeLong the raw byte total.
                bundle.putInt("process_count", getKilledCount());
                bundle.putString("process_size", formatSize(getFreedMemory()));
                bundle.putLong("process_sizeLong", getFreedMemory());
                message.setData(bundle);
                //处理完毕执行完毕、发送一条消息
                MemoryUsageTracker.getInstance().refresh();
                message.what = MSG_UPDATE;
                if (replyHandler != null) {
                    replyHandler.sendMessage(message);
                }
            }
        });
    }


    /**
     * 异步的清理后台，排除某个包名之外
     *
     * @param pkgName    要排除的包名
     * @param needNotify 处理完毕后接收消息的Handler，可为null
     */
    public void cleanExceptAsync(final String pkgName, final Handler needNotify) {
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The reply has the same shape as cleanAsync's, but the scan also spares pkgName.
                cleanExcept(pkgName);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("process_count", getKilledCount());
                bundle.putString("process_size", formatSize(getFreedMemory()));
                bundle.putLong("process_sizeLong", getFreedMemory());
                message.setData(bundle);
                //处理完毕执行完毕、发送一条消息
                MemoryUsageTracker.getInstance().refresh();
                message.what = MSG_UPDATE;
                if (needNotify != null) {
                    needNotify.sendMessage(message);
                }
            }
        });
    }


    /**
     * Returns true for updated system apps and for apps without FLAG_SYSTEM. A system app that was
     * never updated returns false, so no scan kills it.
     */
    public boolean isUserApp(ApplicationInfo app) {
        if (app == null) {
            return false;
        } else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Format disk size
     *
     * @param size The size which need to format
     * @return The formatted value, such as "1.23MB"
     */
    public String formatSize(long size) {
        // The "#.00" pattern always prints two decimals and drops a zero integer part, e.g. 512
        // gives "512.00B", 1,536 gives "1.50KB" and 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String result;
        if (size < 1024) {
            result = df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            result = df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            result = df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            result = df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
        return result;
    }


    //获取手机正在运行的进程，使用到RunningAppProcessInfo 类来封装。
    public List<RunningAppProcessInfo> getRunningProcesses(Context context) {
        // A null Context gives an empty list. Otherwise the result is whatever
        // getRunningAppProcesses returns.
        if (context == null) {
            return Collections.emptyList();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningApp = am.getRunningAppProcesses();
        return runningApp;
    }


    /**
     * 清理后台活动，排除exclude(将要进入前台)以及白名单以外的所有运行中的进程
     */
    public void cleanExcept(String exclude) {
        // Unlike cleanRunningProcesses, this walks getRunningAppProcesses on every API level, with
        // the same filters plus the exclude name.
        List<RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if (infos == null) {
            return;
        }
        String myPackageName = context.getPackageName();
        killedCount = 0;
        freedMemory = 0;
        for (RunningAppProcessInfo appProcessInfo : infos) {
            if (appProcessInfo != null && appProcessInfo.processName != null
                    && appProcessInfo.processName.length() > 0) {
                try {
                    String packageName = appProcessInfo.processName;
                    int id = appProcessInfo.pid;
                    ApplicationInfo appInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo;
                    if (appInfo != null
                            && isUserApp(appInfo)
                            && !packageName.equals(myPackageName)
                            && !packageName.equals(exclude)
                            && !isInWhiteList(packageName)) {
                        MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{id});
                        long killedRAM = memoryInfo[0].getTotalPrivateDirty() * 1024; //kb to byte
                        activityManager.killBackgroundProcesses(packageName);
                        ++killedCount;
                        freedMemory += killedRAM;
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

}
