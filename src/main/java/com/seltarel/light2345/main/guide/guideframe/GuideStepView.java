/*
 * Base for one guide step. The constructor inflates the layout from getLayoutId, the owner then
 * injects the step control, and after that bindView fills the view from the guide data.
 */
package com.seltarel.light2345.main.guide.guideframe;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.seltarel.light2345.main.guide.normalguide.IViewProvider;

/**
 * 新手引导的某一步的视图
 * 注意生命周期的联动问题
 */
public abstract class GuideStepView {
    protected View view; //显示的视图
    protected Context context;
    protected UserGuideEntity guideEntity; //填充的新手指导数据
    /**
     * Created on the constructing thread, so delayed work runs on that thread's looper;
     * cancelPending clears all of it, not just one runnable.
     */
    protected Handler handler = new Handler();
    protected IStepControl stepControl;
    protected IViewProvider viewProvider;

    public GuideStepView(Context context, UserGuideEntity entity) {
        this.context = context;
        guideEntity = entity;
        // Runs inside the superclass constructor, so a subclass's getLayoutId must not read its
        // own fields, which are still unset at this point.
        view = View.inflate(context, getLayoutId(), null);
    }

    /**
     * 取消待进行的行为
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置步骤控制类
     * @param stepControl
     */
    public void setStepControl(IStepControl stepControl) {
        this.stepControl = stepControl;
    }

    //为新手指导的步骤绑定视图和数据
    public abstract void bindView();

    public View getView() {
        return view;
    }

    protected abstract int getLayoutId();

    public void setViewProvider(IViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }
}
