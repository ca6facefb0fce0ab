package com.galdetix.business.task.protocol.recommend;

import android.app.Activity;
import android.view.View;

/**
 * The task plugin's recommended task, offered under {@link #KEY}: preloaded, then shown as a view
 * the host places (options is a JSON text of its colours).
 */
public interface IRecommendApi {

    String KEY = "key_task_recommend_api";

    void preload();

    View getRecommendTaskView(Activity activity, IRecommendNotifier notifier, String options);
}
