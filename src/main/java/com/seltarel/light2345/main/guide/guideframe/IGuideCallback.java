package com.seltarel.light2345.main.guide.guideframe;

/**
 * 主功能流程指导的回调接口
 */
public interface IGuideCallback {

    //开始进行新用户指导
    void startGuide();
    /**
     * Called by finish(), which runs on the last-step click, on removeSelf and when no context is
     * available.
     */
    void finishGuide();

    /**
     * 新进入一个引导步骤
     * @param step 从1开始~
     */
    void enterStep(int step);

    /**
     *
     * @param url 最后一步的跳转链接
     */
    void onLastStepClick(String url);
}
