/*
 * Frame layout that inflates one light image and three star images. It loops a rotation on the
 * light and scale pulses on the stars. The child views are looked up in onAttachedToWindow, so
 * startShining only works after the view is attached. startShining first cancels any animators
 * already running, then starts new ones inside a post on the light view. The animators repeat
 * without end until cancelAnimators stops them.
 */
package com.seltarel.light2345.main.guide.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.HardwareLayerUtils;

/**
 * 发光气泡背景动画视图
 * 由旋转光芒 + 3个星形气泡组成，各自独立动效
 */
public class ShiningBgView extends FrameLayout {

    /** 旋转一圈时长 */
    private static final int ROTATE_DURATION = 3000;
    /** 缩放单程时长 */
    private static final int PULSE_DURATION = 720;

    private ImageView shineLightView;
    private ImageView starView1;
    private ImageView starView2;
    private ImageView starView3;

    /**
     * These hold the animators from the most recent start so cancelAnimators can reach them; they
     * stay null until the posted start has run.
     */
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator starAnimator1;
    private ObjectAnimator starAnimator2;
    private ObjectAnimator starAnimator3;

    public ShiningBgView(@NonNull Context context) {
        this(context, null);
    }

    public ShiningBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShiningBgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.main_shining_bg, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before attachment the view fields are null, and startShining would throw at
        // shineLightView.post.
        bindViews();
    }

    private void bindViews() {
        shineLightView = findViewById(R.id.shineLightIv);
        starView1 = findViewById(R.id.starIv1);
        starView2 = findViewById(R.id.starIv2);
        starView3 = findViewById(R.id.starIv3);
    }

    /**
     * 开始整体聚光旋转动画
     */
    private void startRotation() {
        shineLightView.setAlpha(1F); // 强制设置透明度
        // One full turn every 3000 ms at constant speed; RESTART jumps from 360 back to 0, which
        // looks the same, so the loop is seamless.
        rotateAnimator = ObjectAnimator.ofFloat(shineLightView, "Rotation", 0F, 360F);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(ROTATE_DURATION);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.start();
    }

    /**
     * 开始某个小星星的缩放动画
     *
     * @param view      需要缩放的小星星View
     * @param fraction  初始位置百分比
     */
    private ObjectAnimator startStarPulse(View view, float fraction) {
        view.setScaleX(1F); // 强制设置缩放大小
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("ScaleX", 0F, 1F),
                PropertyValuesHolder.ofFloat("ScaleY", 0F, 1F));
        // fraction sets the starting phase. setCurrentFraction needs API 22, so older versions
        // seek by play time instead; fraction .3 gives 900 ms there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            animator.setCurrentPlayTime((long) (ROTATE_DURATION * fraction));
        } else {
            animator.setCurrentFraction(fraction);
        }
        // REVERSE makes each star grow from 0 to 1 over 720 ms and then shrink back, so one
        // grow-and-shrink cycle takes 1440 ms.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setDuration(PULSE_DURATION);
        animator.start();
        return animator;
    }

    /**
     * 开始所有动画
     */
    public void startShining() {
        // Cancelling first matters because the fields below are overwritten, and an older infinite
        // animator that lost its reference could never be stopped.
        cancelAnimators();
        // The body runs later on the UI thread, after the current message completes. The layer
        // call is applied to the light's parent container before any animator starts.
        shineLightView.post(() -> {
            HardwareLayerUtils.applyKitKatLayerFix((View) shineLightView.getParent());
            startRotation();
            // The starting phases 0, .3 and .7 stagger the three stars so they do not pulse in
            // unison.
            starAnimator1 = startStarPulse(starView1, 0F);
            starAnimator2 = startStarPulse(starView2, .3F);
            starAnimator3 = startStarPulse(starView3, .7F);
        });
    }

    /**
     * 取消所有动画
     */
    public void cancelAnimators() {
        // The null checks cover calls made before the first start. A cancelled animator leaves its
        // view at its current rotation or scale.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (starAnimator1 != null) {
            starAnimator1.cancel();
        }
        if (starAnimator2 != null) {
            starAnimator2.cancel();
        }
        if (starAnimator3 != null) {
            starAnimator3.cancel();
        }
    }
}
