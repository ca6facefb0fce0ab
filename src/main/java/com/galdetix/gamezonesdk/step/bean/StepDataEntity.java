package com.galdetix.gamezonesdk.step.bean;

/**
 * 今日(n)/昨日(y)步数汇总及今日起点(e)，存在 "step" 偏好里
 */
public class StepDataEntity implements INotProguard {
    private long saveTime;
    private String nSteps;
    private long nTime;
    private String ySteps;
    private long yTime;
    private String eSteps;
    private long eTime;

    public long getSaveTime() { return saveTime; }

    public void setSaveTime(long saveTime) { this.saveTime = saveTime; }

    public String getnSteps() { return nSteps; }

    public void setnSteps(String nSteps) { this.nSteps = nSteps; }

    public long getnTime() { return nTime; }

    public void setnTime(long nTime) { this.nTime = nTime; }

    public String getySteps() { return ySteps; }

    public void setySteps(String ySteps) { this.ySteps = ySteps; }

    public long getyTime() { return yTime; }

    public void setyTime(long yTime) { this.yTime = yTime; }

    public String geteSteps() { return eSteps; }

    public void seteSteps(String eSteps) { this.eSteps = eSteps; }

    public long geteTime() { return eTime; }

    public void seteTime(long eTime) { this.eTime = eTime; }
}
