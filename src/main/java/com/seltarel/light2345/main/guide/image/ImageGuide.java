/*
 * Shows a guide as a stack of full-screen images. show adds a step container to the host and
 * creates the first step. Each nextStep builds a new ImageGuideStep under the current one, which
 * stays on screen until the new image loads and calls removePreviousStep. A step removing itself,
 * or a click on the last image, ends the guide through finish, which dismisses the views and
 * reports finishGuide.
 */
package com.seltarel.light2345.main.guide.image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.guide.guideframe.BaseGuide;
import com.seltarel.light2345.main.guide.guideframe.GuideStepView;
import com.seltarel.light2345.main.guide.guideframe.IGuideCallback;
import com.seltarel.light2345.main.guide.guideframe.UserGuideEntity;

/**
 * 图片新手指导
 */
public class ImageGuide extends BaseGuide implements View.OnClickListener {
    private static final String TAG = "ImageNewUserGuide";

    private RelativeLayout stepContainer;
    private GuideStepView previousStep; //之前显示的步骤

    public ImageGuide(ViewGroup contianer, UserGuideEntity entity) {
        super(contianer, entity);
    }

    /**
     * 弹窗的显示
     */
    public void show() {
        if (context == null) { //拿不到上下文的时候就结束本次
            finish();
            return;
        }
        // Must be set before nextStep, which does nothing while showing is false.
        showing = true;
        //创建新手引导的步骤容器
        stepContainer = (RelativeLayout) View.inflate(context, R.layout.main_image_guide, null);
        container.addView(stepContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //显示下一步
        nextStep();
        if (popViewListener != null) {
            popViewListener.onPopViewShow();
        }
    }

    //创建一个步骤视图
    private ImageGuideStep createStepView() {
        ImageGuideStep stepView = new ImageGuideStep(context, guideEntity);
        stepView.setStepControl(this);
        return stepView;
    }

    @Override
    public void cancelPendingStep() {
        if (stepView != null) {
            stepView.cancelPending();
        }
    }

    @Override
    public void dismiss() {
        showing = false;

        // Stops the current step's timeout so it does not later call removeSelf on a guide that is
        // already dismissed.
        cancelPendingStep();
        if (container != null) {
            container.removeView(stepContainer);
        }

        if (popViewListener != null) {
            popViewListener.onPopViewDismiss(popView);
        }
    }

    @Override
    public int getStepLevel() {
        return stepLevel;
    }

    @Override
    public void nextStep() {
        if (!showing) {
            return;
        }
        //准备下一步
        previousStep = stepView;
        // Incremented before the step is built, because the step reads getStepLevel in bindView to
        // pick its image: the first call makes it 1 and selects image index 0.
        stepLevel++;
        //创建一个新步骤
        stepView = createStepView();
        if (stepView != null) {
            stepView.bindView();
            Logger.t(TAG).d("url: mStep="+stepLevel);
            //添加步骤视图
            stepContainer.addView(stepView.getView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (callback != null) {
                callback.enterStep(stepLevel);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLastStepClick(String url) {
        // Finishing comes first, so the guide is dismissed and finishGuide is sent before
        // onLastStepClick gets the url.
        finish();
        if (callback != null) {
            callback.onLastStepClick(url);
        }
    }

    public void finish() {
        dismiss();
        if (callback != null) {
            callback.finishGuide();
        }
    }

    @Override
    public void removePreviousStep() {
        if (previousStep != null) {
            previousStep.cancelPending();
            stepContainer.removeView(previousStep.getView());
            previousStep = null;
        }
    }

    @Override
    public void removeSelf() {
        // A single step that fails ends the whole guide, not just that step.
        finish();
    }

    @Override
    public void showPopView() {
        show();
    }

    @Override
    public void setCallback(IGuideCallback callback) {
        this.callback = callback;
    }

}
