// Stand-in for the task plugin's task center (ITaskCenter): the signed-in user and the trial tasks of the backend stand-in's "taskPlugin" data.
package com.galdetix.business.task.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdetix.business.task.protocol.taskcenter.ITaskCenter;
import com.galdetix.business.task.taskcenter.PullActionListener;
import com.galdetix.business.task.taskcenter.TaskRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plugin's content (its voice book's play list, the trial tasks and their page config) is
 * fetched once from the backend stand-in (http://127.0.0.1:{app.backend.port}/taskPlugin). Each
 * user's progress on a trial task is kept here by user code, the signed-out device's under "":
 * 0 not got, 1 got (the click on it stands for the download and install, which are not rebuilt),
 * 2 done (its app opened from an activation click).
 */
public class TaskCenter implements ITaskCenter {
    static final int SOFTWARE = 0;
    static final int INSTALL = 1;
    static final int FINISH = 2;

    /** One worker: fetches and task steps run in the order they were asked for. */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, Map<String, Integer>> progress = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> shown = new ConcurrentHashMap<>();
    private volatile JSONObject content;
    private volatile String user = "";
    private volatile String pageMark;

    /** The plugin's content, fetched on first use; null while the server cannot be reached. Worker thread only. */
    JSONObject content() {
        if (content == null) {
            String url = "http://127.0.0.1:" + Integer.getInteger("app.backend.port", 18345) + "/taskPlugin";
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    content = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }
        return content;
    }

    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void login(String userCode) {
        user = userCode == null ? "" : userCode;
    }

    @Override
    public void logout() {
        user = "";
    }

    @Override
    public void addPositionPageMark(String pageMark) {
        this.pageMark = pageMark;
    }

    @Override
    public void preLoad() {
        worker.execute(this::content);
    }

    /** The page's shows of the tasks are kept with the user (what the plugin reports to its server). */
    @Override
    public void handleShow(String tasks) {
        JSONArray array = JSON.parseArray(tasks);
        for (int i = 0; array != null && i < array.size(); i++) {
            shown.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(array.getJSONObject(i).getString("taskId"));
        }
    }

    /** A click on a task not yet got gets its app. */
    @Override
    public void handleClick(String task) {
        JSONObject clicked = JSON.parseObject(task);
        String taskId = clicked != null ? clicked.getString("taskId") : null;
        if (taskId != null && state(user, taskId) == SOFTWARE) {
            progress.computeIfAbsent(user, k -> new ConcurrentHashMap<>()).put(taskId, INSTALL);
        }
    }

    /**
     * The tasks not left out by disableList (comma-separated package names), each with the user's
     * progress and the page mark (position, else the one the host set), undone ones as tasks, done
     * ones as other tasks; the answer reaches the listener on the main thread.
     */
    @Override
    public void requestAllTasks(final TaskRequestListener listener, final String disableList, final String position) {
        final String asker = user;
        worker.execute(() -> {
            JSONArray tasks = new JSONArray();
            JSONArray done = new JSONArray();
            List<String> disabled = TextUtils.isEmpty(disableList) ? new ArrayList<>() : Arrays.asList(disableList.split(","));
            for (JSONObject task : tasks(asker, position)) {
                if (!disabled.contains(task.getString("packageName"))) {
                    (task.getIntValue("state") == FINISH ? done : tasks).add(task);
                }
            }
            JSONObject data = content();
            String config = data != null && data.containsKey("taskConfig") ? data.getString("taskConfig") : "{}";
            onMain(() -> listener.onResult(config, tasks.toJSONString(), done.toJSONString()));
        });
    }

    /**
     * An activation click opens the task's app where the device has it; a got task is then done.
     * The listener hears on the main thread.
     */
    @Override
    public void clickAction(String packageName, int state, View clickView, PullActionListener listener) {
        Context context = clickView.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        final String asker = user;
        worker.execute(() -> {
            for (JSONObject task : tasks(asker, null)) {
                if (packageName.equals(task.getString("packageName")) && state == INSTALL) {
                    progress.computeIfAbsent(asker, k -> new ConcurrentHashMap<>()).put(task.getString("taskId"), FINISH);
                }
            }
            if (listener != null) {
                onMain(listener::onActionDone);
            }
        });
    }

    /** The data's trial tasks, copied, with the user's progress and the page mark. Worker thread only. */
    List<JSONObject> tasks(String user, String position) {
        List<JSONObject> tasks = new ArrayList<>();
        JSONObject data = content();
        JSONArray trialTasks = data != null ? data.getJSONArray("trialTasks") : null;
        for (int i = 0; trialTasks != null && i < trialTasks.size(); i++) {
            JSONObject task = (JSONObject) trialTasks.getJSONObject(i).clone();
            task.put("state", state(user, task.getString("taskId")));
            task.put("pageMark", position != null ? position : pageMark);
            tasks.add(task);
        }
        return tasks;
    }

    /** The user now, as the host last signed in or out. */
    String user() {
        return user;
    }

    private int state(String user, String taskId) {
        Map<String, Integer> states = progress.get(user);
        Integer state = states != null ? states.get(taskId) : null;
        return state != null ? state : SOFTWARE;
    }
}
