package com.seltarel.light2345.main.home.dynamic.bubblearea;

import com.seltarel.light2345.main.bean.DynamicBubbleEntity;

/**
 * 气泡View接口定义气泡更新数据，是否展示气泡的气泡文字，点击行为，资源释放，气泡事件回调定义，其中气泡View的实现均为业务气泡view
 *
 * @see RandomBubbleView          随机气泡
 * @see RewardBubbleView          分段收益气泡
 * @see DynamicBubbleView         动态气泡
 * @see AdBubbleView              广告气泡
 */
public interface IBubbleView {

    /**
     * 气泡不同状态的回调接口，主要是气泡显示/隐藏的回调
     */
    interface Observer {

        /**
         * 气泡数据变化时通知容器重新展示该气泡
         */
        void notify(DynamicBubbleEntity.Bubble bubble);

        /**
         * 气泡请求隐藏
         *
         * @param fromClick  为true时立即隐藏，不执行缩放动画
         * @param forceClose 为true时释放并移除当前气泡视图
         */
        void dismiss(boolean fromClick, boolean forceClose);
    }

    /**
     * 气泡容器更新对应的气泡数据
     *
     * @param bubble 更新的数据
     * @return true 有该气泡，false气泡不存在
     */
    boolean updateData(DynamicBubbleEntity.Bubble bubble);

    /**
     * 气泡view是否显示气泡文字
     *
     * @param isShowText 气泡文字的展示隐藏，true显示，false不展示
     */
    void showHideBubbleText(boolean isShowText);

    /**
     * 气泡view被点击
     */
    void onClick();

    /**
     * 气泡view重新刷新数据
     */
    void resumeRefresh();

    /**
     * 释放当前气泡view中的相关资源
     */
    void release();

    /**
     * 气泡view的气泡事件回调设置
     *
     * @param observer 气泡事件回调
     */
    void observe(Observer observer);
}
