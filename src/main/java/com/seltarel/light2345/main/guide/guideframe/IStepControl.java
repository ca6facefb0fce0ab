/*
 * Lets a step view drive its owning guide: advance, drop steps, finish on the last click, and read
 * the container height and the 1-based step.
 */
package com.seltarel.light2345.main.guide.guideframe;

public interface IStepControl {
    void nextStep();

    /**
     * 移除之前新手指导的一个步骤(使用场景主要是上一个步骤要隐藏时)
     */
    void removePreviousStep();

    /**
     * 移除自己这个步骤
     */
    void removeSelf();

    /**
     *
     * @param url 最后一步的跳转链接
     */
    void onLastStepClick(String url);

    /**
     * 获取容器高度,如果不设置容器，就返回屏幕的高度
     */
    int getContainerHeight();

    //获取引导的当前步骤,第一步从1开始
    int getStepLevel();
}
