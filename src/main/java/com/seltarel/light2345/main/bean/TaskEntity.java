/*
 * Describes one task shown as a home list item: ids, a name, texts, images, a reward value and
 * type, a state, a position, a package name and data boxes. A task's identity comes from five
 * fields that equals and hashCode share. So instances can serve as keys in hash sets and maps, as
 * long as those fields do not change while stored. Subtypes can reach the protected fields
 * directly.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.Objects;

/**
 * @Description : 任务实体
 */
@NotProguard
public class TaskEntity implements HomeItem {
    public String dailyTaskId; //广告任务唯一标识
    public String subTaskId; //广告任务唯一标识2
    public String taskId; //任务唯一标识
    protected String taskName; //任务名称
    protected String taskSummary; //任务简介
    protected String taskIcon; //任务图标
    protected String taskPic; //任务插图
    protected int taskValue; //任务奖励
    protected int taskValueType; //奖励类型
    protected int taskState; //任务状态
    public int taskPosition; //任务位置
    protected String taskButton; //按钮文本
    protected String taskDesc; //任务说明描述
    protected String taskUniqueTag; //任务自定义标识
    protected String packageName; //packageName
    protected String sid; //定义任务标识符
    public boolean isGuideView = false;
    //数据箱
    public String dataBox;
    public String installDataBox;
    public int minSupportVersion;
    public boolean isLastPosition;

    /**
     * Tasks are equal when their runtime classes match and taskId, subTaskId, taskValue,
     * taskValueType and taskName all match; state, texts and position are ignored. Because
     * getClass is used, a subclass instance never equals a plain TaskEntity with the same values.
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        if (o == null) {
            flag = false;
        } else {
            if (getClass() != o.getClass()) {
                flag = false;
            } else {
                final TaskEntity other = (TaskEntity) o;
                flag = TextUtils.equals(taskId, other.taskId) &&
                        TextUtils.equals(subTaskId, other.subTaskId) &&
                        taskValue == other.taskValue &&
                        taskValueType == other.taskValueType &&
                        TextUtils.equals(taskName, other.taskName);
            }
        }
        return flag;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The report id is dailyTaskId, not taskId.
     */
    public String getReportId() {
        return dailyTaskId;
    }

    public String getSid() {
        return sid;
    }

    public String getTaskButton() {
        return taskButton;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskPic() {
        return taskPic;
    }

    public int getTaskState() {
        return taskState;
    }

    public String getTaskSummary() {
        return taskSummary;
    }

    public String getTaskUniqueTag() {
        return taskUniqueTag;
    }

    public int getTaskValue() {
        return taskValue;
    }

    public int getTaskValueType() {
        return taskValueType;
    }

    /**
     * Hashes exactly the fields that equals compares, so equal tasks always get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(taskId, subTaskId, taskValue, taskValueType, taskName);
    }

    /**
     * Only state 1 means unfinished; the default 0 and every other value count as finished.
     */
    public boolean isTaskFinish() {
        return taskState != 1;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTaskButton(String taskButton) {
        this.taskButton = taskButton;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    /**
     * Unlike the other setters, this one returns this, so calls can be chained.
     */
    public TaskEntity setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
        return this;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskPic(String taskPic) {
        this.taskPic = taskPic;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public void setTaskSummary(String taskSummary) {
        this.taskSummary = taskSummary;
    }

    public void setTaskUniqueTag(String taskUniqueTag) {
        this.taskUniqueTag = taskUniqueTag;
    }

    public void setTaskValue(int taskValue) {
        this.taskValue = taskValue;
    }

    public void setTaskValueType(int taskValueType) {
        this.taskValueType = taskValueType;
    }

    /**
     * Fixed taskId strings for two specific tasks.
     */
    public static class TaskIdConstants {
        public static final String thirdAppTaskId = "third_app_zoulu";
        public static final String openNotificationTaskId = "xq_open_notification";
    }
}
