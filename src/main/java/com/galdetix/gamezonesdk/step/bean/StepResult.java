package com.galdetix.gamezonesdk.step.bean;

import java.util.List;

/**
 * 步数查询结果，按查询项分组
 */
public class StepResult implements INotProguard {
    public int version;
    public List<DateStep> list;

    public static class DateStep implements INotProguard {
        public String key;
        public List<StepInfoBaseEntity> array;
    }
}
