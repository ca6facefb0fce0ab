package com.galdetix.gamezonesdk.step.bean;

/**
 * step 表的一行：id 主键，stf 该行首次写入时间
 */
public class StepInfoEntity extends StepInfoBaseEntity {
    public long id;
    public long stf;
}
