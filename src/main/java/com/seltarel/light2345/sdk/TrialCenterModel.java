/*
 * Plain data holder for a trial center response: a code plus a task model carrying display config
 * and two task lists. The nested classes have public fields and no logic, and each one is marked
 * @NotProguard.
 */
package com.seltarel.light2345.sdk;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class TrialCenterModel {

    /**
     * Stored as given; nothing in this class interprets it.
     */
    public int code;

    public TaskModel task;

    public TrialCenterModel(int code, TaskModel task){
        this.code = code;
        this.task = task;
    }

    @NotProguard
    public static class TaskConfig{
        /**
         * 快捷tab是否显示
         * 0：不显示
         * 1：显示
         */
        public int isShow;
        /**
         * 快捷tab是否前置
         * 0:不前置
         * 1：前置
         */
        public int isFront;
    }

    @NotProguard
    public static class TaskModel{
        public TaskConfig taskConfig;

        /**
         * Both lists share the SortTask type, and the constructor stores them as given, including
         * null.
         */
        public List<SortTask> sortTasks;

        public List<SortTask> finishedTasks;

        public TaskModel(TaskConfig taskConfig, List<SortTask> sortTasks, List<SortTask> finishedTasks){
            this.taskConfig = taskConfig;
            this.sortTasks = sortTasks;
            this.finishedTasks = finishedTasks;
        }
    }

    @NotProguard
    public static class SortTask{
        /**
         * Named values for the state field below, matching its documented 0, 1 and 2.
         */
        public static final int SOFTWARE = 0;
        public static final int INSTALL = 1;
        public static final int FINISH = 2;

        /**
         * 任务状态
         * 0: 软件 1：安装 2：完成
         */
        public int state;

        /**
         * 任务id
         */
        public String taskId;

        /**
         * 应用包名
         */
        public String packageName;

        /**
         * 应用名称
         */
        public String appName;

        /**
         * 应用描述
         */
        public String appDesc;

        /**
         * 应用图标URL
         */
        public String appIcon;

        /**
         * 任务分类
         */
        public String taskType;

        /**
         * 页面标识
         */
        public String pageMark;

        /**
         * 优先级
         */
        public int priority;

        /**
         * 金币
         */
        public String gold;

        public String dataBox;

        /**
         * 阶梯金币描述
         */
        public String stairCoinText;

        /**
         * 按钮上的描述
         */
        public String btnDesc;

        /**
         * 按钮上的描述的金币描述
         */
        public String btnCoin;

        /**
         * 按钮描述
         */
        public String btnText;

        /**
         * 返回坐标点X
         */
        public float offsetX;

        /**
         * 返回坐标点Y
         */
        public float offsetY;

        /**
         * 事件开始时间
         */
        public long eventStart;

        /**
         * 事件结束时间
         */
        public long eventEnd;



    }


}
