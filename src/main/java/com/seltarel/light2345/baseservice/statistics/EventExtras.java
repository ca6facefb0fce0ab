package com.seltarel.light2345.baseservice.statistics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件的扩展参数, 空值不上报
 */
public class EventExtras implements StatisticsExtendParams {

    public static Map<String, String> build(String index, String taskId) {
        Map<String, String> extras = new HashMap<>(2);
        if (!TextUtils.isEmpty(index)) {
            extras.put(EXTEND_INDEX, index);
        }
        if (!TextUtils.isEmpty(taskId)) {
            extras.put(EXTEND_TASK_ID, taskId);
        }
        return extras;
    }
}
