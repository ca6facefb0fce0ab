/*
 * Holds a list of square tasks, each with an id, name, tag and icon, progress toward a total, a
 * reward value with its unit, and an int finish flag.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class SquareTaskInfo {

    public List<TaskListBean> taskList;

    @NotProguard
    public static class TaskListBean {

        public String id;
        public String taskName;
        public String taskTag;
        public String iconUrl;
        public int isFinish;//1/0
        public int progress;
        public int totalProgress;
        public int taskValue;
        public String taskUnit;

        /**
         * Only isFinish 1 counts as finished; 0 and every other value do not.
         */
        public boolean hasFinish() {
            return isFinish == 1;
        }
    }
}
