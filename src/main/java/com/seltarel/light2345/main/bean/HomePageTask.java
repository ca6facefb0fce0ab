/*
 * Task module data: the module order as a single string, plus TIME_TASK, the name used for the
 * time-task module.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class HomePageTask {

    public String taskModuleOrder;

    /**
     * 时间任务模块
     */
    public static final String TIME_TASK = "timeTask";
}
