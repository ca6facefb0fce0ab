/*
 * One step of the image guide. bindView picks the image for the current 1-based step and loads it
 * with a one-second timeout; on success it preloads the next image, reports the load and removes
 * the previous step. Missing context or data, an out-of-range step, a failed load or a timeout
 * makes the step call removeSelf. A click either advances with nextStep or, on the last image,
 * hands guideJumpUrl to onLastStepClick.
 */
package com.seltarel.light2345.main.guide.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.main.guide.guideframe.GuideStepView;
import com.seltarel.light2345.main.guide.guideframe.UserGuideEntity;

import java.util.List;

/**
 * 图片新手指导的每一步的引导
 */
public class ImageGuideStep extends GuideStepView implements View.OnClickListener {
    private static final String TAG = "ImageGuideStep";
    private static final long TIMEOUT_MS = 1000;

    private UserGuideEntity.Params params;
    private ImageView imageView;
    /**
     * Set by the timer; once it is true, a late failure does nothing and a late success removes
     * the step.
     */
    private boolean timedOut = false; // 标记是否超时
    /**
     * Lets the timer skip removal when the image has already arrived, for example when the success
     * callback ran before the timer was posted and so could not cancel it.
     */
    private boolean imageLoaded = false; // 标记图片是否已加载

    public ImageGuideStep(Context context, UserGuideEntity entity) {
        super(context, entity);
    }

    /**
     * 开始超时计时
     */
    private void startTimeout() {
        timedOut = false;
        // Fires after TIMEOUT_MS unless cancelPending clears the handler first; it always marks
        // timedOut, but removes the step only if the image has not loaded and the context is still
        // usable.
        Runnable timeoutRunnable = () -> {
            Logger.t(TAG).d("request timeOut");
            timedOut = true;
            // 只有在图片未加载完成的情况下才执行超时处理
            if (AppContextHolder.isContextSafe(context) && !imageLoaded) {
                removeStep();
            }
        };
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
    }

    /**
     * 取消超时计时
     */
    private void cancelTimeout() {
        cancelPending();
    }

    /**
     * 从容器中移除当前步骤
     */
    private void removeStep() {
        if (stepControl != null) {
            stepControl.removeSelf();
        }
    }

    @Override
    public void bindView() {
        if (guideEntity != null) {
            params = guideEntity.params;
        }
        //校验上下文和数据是否合法
        if (!AppContextHolder.isContextSafe(context) || view == null || stepControl == null || params == null
                || params.guideImgList == null) {
            removeStep();
            return;
        }

        // 初始化视图
        imageView = (ImageView) view.findViewById(R.id.iv_guide_image);
        imageView.setOnClickListener(this);

        // 获取步骤索引,要求第一步从1开始
        List<String> imageList = params.guideImgList;
        int step = stepControl.getStepLevel();

        // Steps are 1-based: level 2 shows guideImgList.get(1), and a level of 0 or above the list
        // size removes the step instead of showing anything.
        if (imageList == null || step < 1 || step > imageList.size()) {
            //如果超过数量都不展示
            removeStep();
            return;
        }

        // 加载图片并开始超时计时
        loadImage(imageList.get(step - 1));
        // 图片加载完成后预加载下一张图。
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_image_guide_step;
    }

    /**
     * 加载指定URL的图片
     * @param url 图片链接
     */
    private void loadImage(String url) {
        imageLoaded = false; // 重置加载状态
        int imageW = DisplayUtils.getScreenWidth(); //屏幕宽度
        int imageH = DisplayUtils.getScreenHeight(); //屏幕高度
        RequestOptions options = RequestOptions.overrideOf(
                imageW, imageH);

        // 使用 GlideUtil.loadImageWithListener 加载图片，传入监听器处理加载结果
        GlideUtil.loadImageWithListener(context, url, imageView, options, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                    Target target, boolean isFirstResource) {
                // 图片加载失败处理
                // 只有在超时之前加载失败才立即移除步骤
                if (!timedOut) {
                    cancelTimeout();
                    removeStep();
                }
                return false; // 返回false让Glide继续处理
            }

            @Override
            public boolean onResourceReady(Object resource, Object model,
                    Target target, DataSource dataSource, boolean isFirstResource) {
                // 图片加载成功
                imageLoaded = true;
                // After the deadline the timer has already called removeStep unless the context
                // was unusable, so a late image is still dropped rather than kept.
                if (!timedOut) {
                    cancelTimeout(); // 取消超时计时
                    // 预加载下一步图片
                    loadCurrentImage();
                    int step = stepControl != null ? stepControl.getStepLevel() : 1;
                    // 上报引导步骤图片加载完成
                    StatisticsBuilderImpl.create()
                            .module("MJB")         // 模块标识
                            .page("xsyd")        // 新手引导页面
                            .location("tp" + step)   // 图片位置
                            .event("bg")
                            .send();
                } else {
                    removeStep();
                }
                // 移除上一个步骤
                if (stepControl != null) {
                    // Runs on every success, timed out or not, so the older step that covered this
                    // one leaves only once this image is ready.
                    stepControl.removePreviousStep();
                }

                return false; // 返回false让Glide继续处理
            }
        });

        startTimeout(); // 开始超时计时
    }

    /**
     * 预加载下一步的图片
     */
    private void loadCurrentImage() {
        // 最后一步不需要预加载
        if (stepControl == null || isImageListEmpty() || isLastStep()) {
            return;
        }
        // The current 1-based level doubles as the 0-based index of the next image: with three
        // images at level 1, index 1 (the second image) is preloaded, and at level 3 the method
        // has already returned as the last step.
        int step = stepControl.getStepLevel();

        if (step < 0 || step >= params.guideImgList.size()) {
            return;
        }
        //取下一步的图片url
        String url = params.guideImgList.get(step);
        GlideUtil.preload(context, url);

    }

    @Override
    public void onClick(View v) {
        // 点击防抖处理
        DisplayUtils.disableViewForDelay(v, 500);
        if (stepControl == null || params == null) {
            return;
        }

        if (isLastStep()) {
            // The report below reads getStepLevel after this call, which in ImageGuide finishes
            // the guide without resetting the level, so it still names the last image.
            stepControl.onLastStepClick(params.guideJumpUrl);
            // 点击
            StatisticsBuilderImpl.create()
                    .module("MJB")      // 模块标识
                    .page("xsyd")    // 新手引导页面
                    .location("tp" + stepControl.getStepLevel())   // 点击位置
                    .event("dj")
                    .send();
        } else {
            // 进入下一步
            stepControl.nextStep();
        }
    }

    /**
     * 检查当前是否是最后一步
     */
    private boolean isLastStep() {
        // True when the level equals the image count, for example level 3 of 3; an empty or
        // missing list never counts as the last step.
        return stepControl != null && !isImageListEmpty()
                && stepControl.getStepLevel() == params.guideImgList.size();
    }

    /**
     * 判断引导图列表是否为空
     */
    private boolean isImageListEmpty() {
        return params == null
                || params.guideImgList == null
                || params.guideImgList.size() == 0;
    }

    @Override
    public void cancelPending() {
        super.cancelPending();
    }
}
