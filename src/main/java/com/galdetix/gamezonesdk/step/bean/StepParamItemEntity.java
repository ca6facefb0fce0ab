package com.galdetix.gamezonesdk.step.bean;

/**
 * 页面查询步数的一项：date(yyyy-MM-dd)，n 条数（-1 不限），order 0 当天升序 1 当天降序 2 当天之前降序
 */
public class StepParamItemEntity implements INotProguard {
    public String key;
    public String date;
    public int n;
    public int order;
}
