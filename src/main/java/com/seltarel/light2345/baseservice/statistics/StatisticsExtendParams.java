/*
 * Holds shared map keys for extra statistics parameters, as implicit interface constants.
 */
package com.seltarel.light2345.baseservice.statistics;

/**
 * 扩展统计参数
 */
public interface StatisticsExtendParams {
    String EXTEND_TASK_ID = "taskId";//任务id
    String EXTEND_PIC_ID = "picId";//图片id
    String EXTEND_INDEX = "index";//序号
}
