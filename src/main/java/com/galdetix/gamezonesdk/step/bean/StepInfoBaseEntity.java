package com.galdetix.gamezonesdk.step.bean;

/**
 * 一条步数记录：s 累计步数，st 记录时间（毫秒），sst 开机以来的时间（毫秒）
 */
public class StepInfoBaseEntity implements INotProguard {
    public float s;
    public long st;
    public long sst;
}
