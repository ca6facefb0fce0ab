// Stand-in for the task plugin's recommended task (IRecommendApi): a plain view with the user's first undone trial task's title and button.
package com.galdetix.business.task.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdetix.business.task.protocol.recommend.IRecommendApi;
import com.galdetix.business.task.protocol.recommend.IRecommendNotifier;

/**
 * The view is filled once the task center has its tasks: the notifier hears success, or failure
 * when the user has no undone task. Its button reports the click to the task center (a task not
 * yet got), or activates the got task's app; the view then shows the user's next task.
 */
public class RecommendTask implements IRecommendApi {
    private final TaskCenter center;

    public RecommendTask(TaskCenter center) {
        this.center = center;
    }

    @Override
    public void preload() {
        center.preLoad();
    }

    /** options: the host's colours as JSON, of which the button takes buttonColor. */
    @Override
    public View getRecommendTaskView(Activity activity, IRecommendNotifier notifier, String options) {
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout view = new LinearLayout(activity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(activity);
        title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        title.setTextSize(15);
        view.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button button = new Button(activity);
        JSONObject colors = options != null ? JSON.parseObject(options) : null;
        button.setBackgroundColor(colors != null && colors.containsKey("buttonColor") ? colors.getIntValue("buttonColor") : Color.rgb(0x26, 0xBF, 0x26));
        button.setTextColor(Color.WHITE);
        view.addView(button);
        fill(title, button, notifier);
        return view;
    }

    private void fill(TextView title, Button button, IRecommendNotifier notifier) {
        final String user = center.user();
        center.worker.execute(() -> {
            JSONObject found = null;
            for (JSONObject task : center.tasks(user, null)) {
                if (found == null && task.getIntValue("state") != TaskCenter.FINISH) {
                    found = task;
                }
            }
            final JSONObject task = found;
            TaskCenter.onMain(() -> {
                if (task == null) {
                    notifier.notifyFailed();
                    return;
                }
                title.setText(task.getString("appName") + " · " + task.getString("appDesc"));
                button.setText(task.getString("btnText"));
                button.setOnClickListener(v -> {
                    if (task.getIntValue("state") == TaskCenter.SOFTWARE) {
                        center.handleClick(task.toJSONString());
                        fill(title, button, notifier);
                    } else {
                        center.clickAction(task.getString("packageName"), task.getIntValue("state"), v,
                                () -> fill(title, button, notifier));
                    }
                });
                notifier.notifySuccess();
            });
        });
    }
}
