/*
 * Lays out six BubbleContainer children from one layout and fills them from the
 * DynamicBubbleEntity published by DynamicViewModel. The constructor inflates the containers and
 * gives them staggered float phases first, then binds; binding both subscribes and applies the
 * current value at once. Entity slots 1, 2 and 3 go to containers 1 to 3, and slots 5, 6 and 7 go
 * to containers 4 to 6, so slot 4 is not shown here. resetAll, pauseAll and resumeAll forward
 * lifecycle steps to each container that is present.
 */
package com.seltarel.light2345.main.home.dynamic.bubblearea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.DynamicBubbleEntity;
import com.seltarel.light2345.main.home.dynamic.DynamicViewModel;

/**
 * 首页气泡容器，根据气泡数据展示不同类型的气泡，气泡有随机、分段收益、动态tab、广告等
 */
public class BubbleAreaLayout extends FrameLayout {

    private BubbleContainer container1Bubble;
    private BubbleContainer container2Bubble;
    private BubbleContainer container3Bubble;
    private BubbleContainer container4Bubble;
    private BubbleContainer container5Bubble;
    private BubbleContainer container6Bubble;

    public BubbleAreaLayout(Context context) {
        this(context, null);
    }

    public BubbleAreaLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleAreaLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initContainers must run before bindViewModel, because applying the entity dereferences
        // the container fields without null checks.
        initContainers();
        bindViewModel();
    }

    /**
     * viewModel监听气泡的数据变化，更新气泡容器的气泡展示
     */
    private void bindViewModel() {
        DynamicViewModel viewModel = DynamicViewModel.getInstance(getContext());
        if (viewModel != null) {
            // The observer covers later changes, and the direct call shows a value already held; a
            // null current value is skipped by applyEntity.
            viewModel.observeBubble(getContext(), this::applyEntity);
            applyEntity(viewModel.bubbleLiveData.getValue());
        }
    }

    /**
     * 初始化气泡容器，并给各容器中的气泡设置不同的动画因子达到相对错开的效果
     */
    private void initContainers() {
        View view = inflate(getContext(), R.layout.main_view_home_bubble_area, this);
        container1Bubble = view.findViewById(R.id.container1);
        // Each fraction sets how far into the 4000 ms float cycle a container starts; 0.3 starts
        // it 1200 ms in. Containers 2 and 4 share 0.3 and containers 3 and 5 share 0.2, so each
        // pair floats in step.
        container1Bubble.setAnimationFraction(0);
        container2Bubble = view.findViewById(R.id.container2);
        container2Bubble.setAnimationFraction(.3f);
        container3Bubble = view.findViewById(R.id.container3);
        container3Bubble.setAnimationFraction(.2f);
        container4Bubble = view.findViewById(R.id.container4);
        container4Bubble.setAnimationFraction(.3f);
        container5Bubble = view.findViewById(R.id.container5);
        container5Bubble.setAnimationFraction(.2f);
        container6Bubble = view.findViewById(R.id.container6);
        container6Bubble.setAnimationFraction(.1f);
    }

    /**
     * 按照区域气泡分类把气泡分给各容器显示，气泡中的文案默认不显示
     *
     * @param entity 各气泡数据
     */
    private void applyEntity(DynamicBubbleEntity entity) {
        // A null entity leaves every container as it was.
        if (entity == null) {
            return;
        }
        // A null slot makes that container hide at once and drop its bubble view.
        container1Bubble.showBubble(entity.bubble1);
        // This acts on the view the container holds at the moment of the call; when the bubble
        // type changes, the new view is assigned only after the container's hide step ends.
        container1Bubble.setBubbleTextVisible(false);
        container2Bubble.showBubble(entity.bubble2);
        container2Bubble.setBubbleTextVisible(false);
        container3Bubble.showBubble(entity.bubble3);
        container3Bubble.setBubbleTextVisible(false);
        // Container 4 takes slot 5, not slot 4.
        container4Bubble.showBubble(entity.bubble5);
        container4Bubble.setBubbleTextVisible(false);
        container5Bubble.showBubble(entity.bubble6);
        container5Bubble.setBubbleTextVisible(false);
        container6Bubble.showBubble(entity.bubble7);
        container6Bubble.setBubbleTextVisible(false);
    }

    public void resetAll() {
        // Reset hides and clears each container at once, and makes its next added bubble appear
        // without the elastic animation.
        if (container1Bubble != null) {
            container1Bubble.reset();
        }
        if (container2Bubble != null) {
            container2Bubble.reset();
        }
        if (container3Bubble != null) {
            container3Bubble.reset();
        }
        if (container4Bubble != null) {
            container4Bubble.reset();
        }
        if (container5Bubble != null) {
            container5Bubble.reset();
        }
        if (container6Bubble != null) {
            container6Bubble.reset();
        }
    }

    public void resumeAll() {
        if (container1Bubble != null) {
            // Resume lets each bubble view refresh and then resumes or restarts that container's
            // float.
            container1Bubble.resume();
        }
        if (container2Bubble != null) {
            container2Bubble.resume();
        }
        if (container3Bubble != null) {
            container3Bubble.resume();
        }
        if (container4Bubble != null) {
            container4Bubble.resume();
        }
        if (container5Bubble != null) {
            container5Bubble.resume();
        }
        if (container6Bubble != null) {
            container6Bubble.resume();
        }
    }

    public void pauseAll() {
        if (container1Bubble != null) {
            // Pause stops only the float animation; scale animations keep running.
            container1Bubble.pause();
        }
        if (container2Bubble != null) {
            container2Bubble.pause();
        }
        if (container3Bubble != null) {
            container3Bubble.pause();
        }
        if (container4Bubble != null) {
            container4Bubble.pause();
        }
        if (container5Bubble != null) {
            container5Bubble.pause();
        }
        if (container6Bubble != null) {
            container6Bubble.pause();
        }
    }
}
