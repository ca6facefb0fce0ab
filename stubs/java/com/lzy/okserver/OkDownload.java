// Stand-in for OkServer 2 (com.lzy.net:okserver, not served): the download tasks, run over OkHttp 3.
package com.lzy.okserver;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    public static DownloadTask request(String tag, String url) {
        synchronized (INSTANCE) {
            DownloadTask task = INSTANCE.taskMap.get(tag);
            if (task == null) {
                Progress progress = new Progress();
                progress.tag = tag;
                progress.url = url;
                task = new DownloadTask(progress);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /**
     * Brings stored tasks back under OkDownload's control.
     */
    public static List<DownloadTask> restore(List<Progress> progresses) {
        List<DownloadTask> tasks = new ArrayList<>();
        synchronized (INSTANCE) {
            for (Progress progress : progresses) {
                DownloadTask task = INSTANCE.taskMap.get(progress.tag);
                if (task == null) {
                    task = new DownloadTask(progress);
                    INSTANCE.taskMap.put(progress.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void removeTask(String tag) {
        synchronized (this) {
            taskMap.remove(tag);
        }
    }

    /**
     * Stops and forgets every task; with isDeleteFile their files go too.
     */
    public void removeAll(boolean isDeleteFile) {
        List<DownloadTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(taskMap.values());
        }
        for (DownloadTask task : tasks) {
            task.remove(isDeleteFile);
        }
        for (Progress progress : DownloadManager.getInstance().getAll()) {
            DownloadManager.getInstance().delete(progress.tag);
        }
    }
}
