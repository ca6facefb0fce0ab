/*
 * Holds the shared state of a layered user guide: the host container, the guide data, the current
 * step view, the callback and a 1-based step counter that subclasses increment. start wraps the
 * guide in a BubbleGuidePopup and queues it on a PopupViewManager. Subclasses do the drawing, the
 * step switching and the teardown.
 */
package com.seltarel.light2345.main.guide.guideframe;

import android.content.Context;
import android.view.ViewGroup;

import com.seltarel.light2345.baseservice.utils.DisplayUtils;

import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;
import popup.manager.core.base.view.BasePopView;
import popup.manager.core.base.view.BubbleGuidePopup;

/**
 * 新用户指导基类, 以层叠弹层的方式显示
 */
public abstract class BaseGuide extends BasePopView implements IStepControl {
    protected ViewGroup container; //弹出容器
    protected UserGuideEntity guideEntity; //填充的新手指导数据
    protected GuideStepView stepView;
    protected Context context;
    protected IGuideCallback callback;
    protected boolean showing; //是否正在显示
    protected int stepLevel; //当前显示步骤

    public BaseGuide(ViewGroup container, UserGuideEntity entity) {
        // If either argument is null, every field stays unset, so context is null and subclasses
        // must check it before inflating any view.
        if (container == null || entity == null) {
            return;
        }
        this.container = container;
        this.guideEntity = entity;
        context = container.getContext();
    }

    @Override
    public int getContainerHeight() {
        if (container != null) {
            return container.getHeight();
        } else {
            return DisplayUtils.getScreenHeight();
        }
    }

    @Override
    public int getStepLevel() {
        return stepLevel;
    }

    /**
     * 设置回调
     * @param callback
     */
    public void setCallback(IGuideCallback callback) {
        this.callback = callback;
    }

    //是否正在显示
    public boolean isShowing() {
        return showing;
    }

    /**
     * Set the callback before calling this, because startGuide fires only here, right after
     * queuing; a null manager skips both the queuing and the callback.
     */
    public void start(PopupViewManager manager) {
        if (manager != null) {
            BubbleGuidePopup cond = new BubbleGuidePopup(context, this);
            PopupView pv = new PopupView.PopupViewBuilder().
                    setCondition(cond).
                    setPriority(2500).
                    build();
            manager.addPopup(pv);
            if (callback != null) {
                callback.startGuide();
            }
        }
    }

    public abstract void dismiss();

    /**
     * 取消待处理的步骤显示
     */
    public abstract void cancelPendingStep();
}
