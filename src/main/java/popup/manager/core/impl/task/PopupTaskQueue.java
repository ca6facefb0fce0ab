package popup.manager.core.impl.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltelix.popup.manager.interfaces.IPopupTaskListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 未结束的弹窗任务; 第一个任务加入时通知开始, 全部结束(移除或超时)时通知结束
 */
public class PopupTaskQueue {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PopupTask> tasks = new ArrayList<>();
    private IPopupTaskListener taskListener;

    public void setTaskListener(IPopupTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public synchronized void addTask(final PopupTask task) {
        if (task == null) {
            return;
        }
        boolean first = tasks.isEmpty();
        tasks.add(task);
        if (task.getTimeoutMs() > 0) {
            handler.postDelayed(() -> remove(task), task.getTimeoutMs());
        }
        if (first && taskListener != null) {
            taskListener.onTaskStart();
        }
    }

    /**
     * 结束该标签的所有任务
     */
    public synchronized void removeTask(String tag) {
        if (TextUtils.isEmpty(tag) || tasks.isEmpty()) {
            return;
        }
        for (Iterator<PopupTask> it = tasks.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(tag, it.next().getTag())) {
                it.remove();
            }
        }
        finishIfEmpty();
    }

    /**
     * 取消全部任务
     */
    public synchronized void cancelTasks() {
        if (tasks.isEmpty()) {
            return;
        }
        tasks.clear();
        finishIfEmpty();
    }

    /**
     * 丢弃全部任务并通知结束
     */
    public synchronized void finish() {
        tasks.clear();
        handler.removeCallbacksAndMessages(null);
        if (taskListener != null) {
            taskListener.onTaskFinish();
        }
    }

    private synchronized void remove(PopupTask task) {
        if (tasks.remove(task)) {
            finishIfEmpty();
        }
    }

    private void finishIfEmpty() {
        if (tasks.isEmpty()) {
            handler.removeCallbacksAndMessages(null);
            if (taskListener != null) {
                taskListener.onTaskFinish();
            }
        }
    }
}
