/*
 * Shows one bubble view at a time, with the view class picked from the bubble's data, and animates
 * the container: a quick shrink when hiding, an elastic grow when showing, and an endless vertical
 * float. showBubble picks the class; a view of the same class is reused and refreshed, otherwise
 * the old view is hidden and cleared, and the new one is added in the hide-end callback. Bubble
 * views call back through bubbleObserver, where notify shows again and dismiss hides, and clicks
 * are debounced by 800 ms before being forwarded to the view. The first view added after
 * construction or reset appears at full size at once, and later ones grow in with
 * ElasticOutInterpolator.
 */
package com.seltarel.light2345.main.home.dynamic.bubblearea;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltarel.light2345.baseservice.utils.AnimationEndListener;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.main.bean.DynamicBubbleEntity;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.main.home.dynamic.bubble.AdBubbleView;
import com.seltarel.light2345.main.home.dynamic.bubble.DynamicBubbleView;
import com.seltarel.light2345.main.home.dynamic.bubble.RandomBubbleView;
import com.seltarel.light2345.main.home.dynamic.bubble.RewardBubbleView;

/**
 * 气泡容器View，承载随机收益、分段收益、活动广告等气泡，负责管理气泡的添加和上浮
 * 运行逻辑：运用属性动画，让气泡沿Y轴上下浮动
 */
public class BubbleContainer extends FrameLayout {
    /**
     * 气泡上浮动画执行时间
     */
    private static final int TRANSLATION_DURATION = 4000;

    /**
     * 是否为首次添加气泡，首次添加时气泡直接显示
     */
    private boolean needsEntryAnimation = true;
    /**
     * 气泡缩放显示/隐藏的属性动画
     *
     * @see ObjectAnimator
     */
    private ObjectAnimator scaleAnimator;
    /**
     * 气泡上下浮动的属性动画
     *
     * @see ObjectAnimator
     * @see ObjectAnimator#ofFloat(Object, String, float...)
     */
    private ObjectAnimator translationAnimator;

    /**
     * 气泡上下循环浮动的初始移动距离，10dp
     */
    private int translationDistance;

    /**
     * 气泡视图，特指动态tab、随机收益、分段收益、活动广告气泡
     *
     * @see IBubbleView
     */
    private IBubbleView bubbleView;

    /**
     * 气泡的执行动画时间差，用于多个气泡上下浮动不要同时进行
     */
    private float animationFraction;

    /**
     * 气泡视图的事件回调
     *
     * @see IBubbleView.Observer
     */
    private IBubbleView.Observer bubbleObserver = new IBubbleView.Observer() {
        // Runs showBubble again; since the sending view is normally the current one, the
        // same-class branch reuses it and only refreshes its data.
        @Override
        public void notify(DynamicBubbleEntity.Bubble bubble) {
            showBubble(bubble);
        }

        @Override
        public void dismiss(boolean withAnimation, boolean immediately) {
            // The two flags are passed straight through as hideBubble's immediately and
            // clearDatas.
            hideBubble(withAnimation, immediately);
        }
    };

    /**
     * 被点击的气泡防抖回调
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(800L) {
        @Override
        public void onDebouncedClick(View v) {
            // Clicks are ignored while no bubble view is held or no child is attached.
            if (bubbleView != null && getChildCount() > 0) {
                bubbleView.onClick();
                DynamicBubbleHelper.trackEvent("dj", "sy",
                        "qpq", "syqp");
            }
        }
    };

    public BubbleContainer(@NonNull Context context) {
        this(context, null);
    }

    public BubbleContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 10dp is converted to pixels once here and used as the peak of every float cycle.
        translationDistance = DisplayUtils.dpToPx(getContext(), 10);
    }

    public void setAnimationFraction(float animationFraction) {
        this.animationFraction = animationFraction;
    }

    /**
     * @param bubble 气泡数据，为空或类型不支持时隐藏气泡，否则按类型展示对应的气泡
     */
    public void showBubble(DynamicBubbleEntity.Bubble bubble) {
        // Cancelling a running hide still delivers onAnimationEnd, so its finishHide and any
        // pending swap run before the new data is applied.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }

        if (bubble == null) {
            hideBubble(false, true);
            return;
        }

        // Random display is checked before the type string, so a bubble that shows random uses
        // RandomBubbleView whatever its type.
        String type = bubble.type;
        //当前展示的气泡 View
        View oldBubbleView = getChildCount() > 0 ? getChildAt(0) : null;
        //先检测随机气泡，再检测气泡类型
        if (bubble.showRandom()) {
            // The view is reused only when one is held and the attached child is of the matching
            // class; for example, a "stageAward" bubble while a RewardBubbleView is shown only
            // refreshes that view.
            boolean sameType = bubbleView != null && oldBubbleView instanceof RandomBubbleView;
            switchBubble(sameType ? bubbleView : new RandomBubbleView(getContext()), bubble,
                    !sameType);
        } else if ("stageAward".equals(type)) {
            boolean sameType = bubbleView != null && oldBubbleView instanceof RewardBubbleView;
            switchBubble(sameType ? bubbleView : new RewardBubbleView(getContext()), bubble,
                    !sameType);
        } else if ("dynamic".equals(type)) {
            boolean sameType = bubbleView != null && oldBubbleView instanceof DynamicBubbleView;
            switchBubble(
                    sameType ? bubbleView : new DynamicBubbleView(getContext()),
                    bubble, !sameType);
        } else if ("ad".equals(type) || "ad2".equals(type) ||
                "ad3".equals(type) || "ad4".equals(type)
        ) {
            // All four ad types share AdBubbleView, so switching between them reuses the view.
            boolean sameType = bubbleView != null && oldBubbleView instanceof AdBubbleView;
            switchBubble(
                    sameType ? bubbleView : new AdBubbleView(getContext()),
                    bubble, !sameType);
        } else {
            // Unknown types hide at once and clear the container.
            hideBubble(false, true);
        }
    }

    public void setBubbleTextVisible(boolean isVisible) {
        if (bubbleView != null) {
            bubbleView.showHideBubbleText(isVisible);
        }
    }

    /**
     * @param bubbleView 气泡对应的bubbleView，不同类型的气泡有不同的视图实现类
     * @param bubble     气泡的数据
     * @param transform  旧气泡是否需要切换为新的气泡，true需要，false不需要
     */
    private void switchBubble(@NonNull IBubbleView bubbleView, DynamicBubbleEntity.Bubble bubble, boolean transform) {
        // If updateData rejects the bubble, the container is cleared at once; a newly created view
        // is then dropped without being attached.
        if (!bubbleView.updateData(bubble)) {
            hideBubble(true, true);
            return;
        }
        if (!transform) {
            // A reused view that is already at full scale is shown as is; if it was shrunk, for
            // example after a dismiss, it grows back with the elastic animation.
            boolean instant = getScaleX() >= 1f;
            scaleIn(instant);
            // 同类型气泡复用当前视图，只刷新数据
            DynamicBubbleHelper.reportBubbleShow(bubble);
            return;
        }

        // With no child attached, the hide finishes at once and the listener runs synchronously;
        // otherwise a 50 ms shrink runs first and the swap happens when it ends.
        boolean immediately = getChildCount() == 0;
        hideBubble(immediately, true, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The observer and the bubbleView field are set only when the swap happens, so
                // until then the field still refers to the old view or is null.
                bubbleView.observe(bubbleObserver);
                BubbleContainer.this.bubbleView = bubbleView;//不同气泡切换时记录当前的气泡
                addBubbleView((View) bubbleView);
                DynamicBubbleHelper.reportBubbleShow(bubble);
            }
        });
    }

    /**
     * @param addView 气泡容器中新添加的气泡
     */
    private void addBubbleView(View addView) {
        addView.setOnClickListener(clickListener);
        this.addView(addView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The first view is kept at zero width until the posted step below sets its scale.
        if (needsEntryAnimation) {
            setScaleX(0);
        }
        // Posting defers the reveal to a later pass of the UI thread; it is skipped if the
        // activity is no longer alive.
        addView.post(() -> {
            if (!AppContextHolder.isActivityAlive(getContext())) {
                return;
            }
            // True on the first add, so the view jumps to full size; on later adds, false makes it
            // grow from the zero scale left by the previous hide.
            scaleIn(needsEntryAnimation);
            needsEntryAnimation = false;
        });
    }

    private void hideBubble(boolean immediately, boolean clearDatas) {
        hideBubble(immediately, clearDatas, null);
    }

    public void pause() {
        if (translationAnimator != null) {
            // The float animator keeps its position, so resume continues from where it stopped.
            translationAnimator.pause();
        }
    }

    public void resume() {
        if (bubbleView != null) {
            bubbleView.resumeRefresh();
        }
        startTranslation();
    }

    public void reset() {
        hideBubble(true, true);
        // Re-arming the flag makes the next added view appear at full size without the elastic
        // growth.
        needsEntryAnimation = true;
    }

    /**
     * 隐藏气泡，是否清空气泡内容，是否立即隐藏，是否回调气泡已消失
     *
     * @param immediately 是否立即隐藏
     * @param clearDatas  是否清空气泡内容
     * @param listener    隐藏动画回调监听
     */
    private void hideBubble(boolean immediately, boolean clearDatas,
                            AnimationEndListener listener) {
        if (translationAnimator != null) {
            // The float is cancelled on every hide; startTranslation builds a new one on the next
            // show.
            translationAnimator.cancel();
        }
        // A container already shrunk to zero skips the animation and finishes the hide directly.
        if (immediately || (getScaleX() <= 0 && getScaleY() <= 0)) {
            finishHide(clearDatas, listener, null);
            return;
        }
        // While a hide is already running, this call does nothing: no clearing is done and its
        // listener is not called.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }
        setPivotX(getWidth() / 2f);
        // The pivot is the vertical middle of a 48dp band at the top, for example 72 px at a
        // density of 3 (144 px / 2).
        setPivotY(DisplayUtils.dpToPx(getContext(), 48f) / 2f);

        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("ScaleX", 1f, 0f);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("ScaleY", 1f, 0f);
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, sx, sy);
        scaleAnimator.setDuration(50);

        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finishHide(clearDatas, listener, animation);
            }
        });
        scaleAnimator.start();
    }

    /**
     * 隐藏动画结束后，根据参数清空气泡容器view，并回调通知当前气泡已经被隐藏
     *
     * @param clearDatas 要求清空气泡容器的view控件
     * @param listener   当前气泡已经隐藏的回调通知
     * @param animation  属性动画
     */
    private void finishHide(boolean clearDatas, AnimationEndListener listener,
                            Animator animation) {
        // With clearDatas false, the view stays attached and the container stays at zero scale
        // until the next show.
        if (clearDatas) {
            if (bubbleView != null) {
                bubbleView.release();
                bubbleView = null;
            }
            removeAllViews();
        }
        if (listener != null) {
            // The animation argument is null when the hide finished without animating.
            listener.onAnimationEnd(animation);
        }
    }

    /**
     * @param immediately true直接显示气泡，false执行缩放动画显示气泡
     */
    private void scaleIn(boolean immediately) {
        // The animated path grows from 0 to 1 over 640 ms and overshoots before settling,
        // following ElasticOutInterpolator.
        if (!immediately) {
            setPivotX(getWidth() / 2f);
            setPivotY(DisplayUtils.dpToPx(getContext(), 48f) / 2f);
            PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("ScaleX", 0f, 1f);
            PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("ScaleY", 0f, 1f);
            ObjectAnimator rateAnimator = ObjectAnimator.ofPropertyValuesHolder(this, sx, sy);
            rateAnimator.setDuration(640);
            rateAnimator.setInterpolator(new ElasticOutInterpolator());
            rateAnimator.start();
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }

        // The float is started or resumed after every show.
        startTranslation();
    }

    /**
     * 气泡容器内容气泡上下浮动，API >= 22 用setCurrentFraction设置起始进度，
     * API < 22 用setCurrentPlayTime设置起始时间点
     *
     * @see ObjectAnimator#setCurrentFraction(float)
     * @see ObjectAnimator#setCurrentPlayTime(long)
     */
    private void startTranslation() {
        // isRunning stays true while the animator is paused, so a paused float is resumed in place
        // rather than rebuilt; after a cancel it is rebuilt.
        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.resume();
            return;
        }
        translationAnimator =
                ObjectAnimator.ofFloat(this, "TranslationY", 0f, translationDistance, 0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The starting fraction offsets this container's phase; on older APIs the same offset
            // is given as a play time, for example 0.2 becomes 800 ms.
            translationAnimator.setCurrentFraction(animationFraction);
        } else {
            long time = (long) (animationFraction * TRANSLATION_DURATION);
            translationAnimator.setCurrentPlayTime(time);
        }
        translationAnimator.setDuration(TRANSLATION_DURATION);
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        translationAnimator.start();
    }
}
