/*
 * Shows a like icon with its count, inflated into this layout, and animates a new like.
 * setLikeState sets color, icon and formatted count without animation. playLikeAnimation either
 * shows a toast for an entry that is already liked, or shrinks the icon, swaps it to the liked
 * image, bounces it back and shows the count plus one. A single AnimatorSet is reused; it is
 * cancelled by setLikeState and on detach.
 */
package com.seltarel.light2345.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;

/**
 * 动态点赞按钮
 */
public class LikeButton extends LinearLayout {

    private TextView likeCountView;
    private ImageView likeIcon;

    /**
     * Created lazily on the first animated like; it is cleared on detach, so a later like builds a
     * new one.
     */
    private AnimatorSet animatorSet;
    /**
     * The count from the last setLikeState call; playLikeAnimation shows this plus one but does
     * not store the new value.
     */
    private int likeCount;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout as children, so the lookups below
        // search this view.
        View view = inflate(getContext(), R.layout.main_dynamic_like, this);
        likeIcon = view.findViewById(R.id.iv_like_icon);
        likeCountView = view.findViewById(R.id.tv_like_cout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the icon animation once the view leaves the window and drops the set so a fresh
        // one is built next time.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * @desp 设置当前的点赞状态
     */
    public void setLikeState(boolean isLike, int likeCount) {
        // Cancelling first matters: a cancelled shrink step still runs its end listener, which
        // sets the liked icon, and the icon chosen below must come after that.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        this.likeCount = likeCount;
        if (isLike) {
            likeCountView.setTextColor(ResourceUtils.getColor(getContext(), R.color.main_task_title_text));
            likeIcon.setImageResource(R.drawable.main_dynamic_like);
        } else {
            likeCountView.setTextColor(ResourceUtils.getColor(getContext(), R.color.main_common_text_disable_color));
            likeIcon.setImageResource(R.drawable.main_dynamic_unlike);
        }
        // The raw value is stored, and the text shows its abbreviated form.
        likeCountView.setText(formatLikeCount(likeCount));
        likeCountView.setEnabled(false);
    }


    /**
     * @desp 播放点赞动画
     */
    public void playLikeAnimation(boolean hasLike) {
        // An entry that is already liked only shows a toast; the icon and count stay as they are.
        if (hasLike) {
            ToastUtils.showLongToast(ResourceUtils.getString(getContext(), R.string.dynamic_has_like_tips));
        } else {

            if (animatorSet == null) {
                animatorSet = new AnimatorSet();
            }
            // Stops any run in progress before new steps are added.
            animatorSet.cancel();

            // Shrink step: both scales go from 1 to 0 over 100 ms.
            PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("ScaleX", 1.0f,0.0f);
            PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("ScaleY", 1.0f,0.0f);
            PropertyValuesHolder holder3 = createScaleKeyframes("ScaleX", 510F);
            PropertyValuesHolder holder4 = createScaleKeyframes("ScaleY", 510F);
            ObjectAnimator shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(likeIcon, holder1, holder2);
            shrinkAnimator.setDuration(100);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(likeIcon, holder3, holder4);
            animator.setDuration(510);
            // The icon is swapped while it is scaled to 0, so the image change is hidden.
            shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    likeIcon.setImageResource(R.drawable.main_dynamic_like);
                }
            });
            // The grow step starts only after the shrink ends, about 610 ms in total.
            animatorSet.play(shrinkAnimator).before(animator);
            animatorSet.start();
            likeCountView.setTextColor(ResourceUtils.getColor(getContext(), R.color.main_task_title_text));
            // Shows the stored count plus one as plain digits, not through formatLikeCount.
            likeCountView.setText(String.valueOf(likeCount + 1));
        }
    }

    /**
     * Each keyframe fraction is a millisecond offset divided by total, matching the 510 ms
     * duration. With 510 the scale goes 0 at 0, 1.3 at about 0.49, 1.0 at about 0.69, 1.1 at about
     * 0.84 and 1.0 at the end, giving an overshoot and a small second bounce.
     */
    private PropertyValuesHolder createScaleKeyframes(String propertyName, float total) {
        Keyframe scaleKeyframe1 = Keyframe.ofFloat(0.0f, 0.0f);
        Keyframe scaleKeyframe2 = Keyframe.ofFloat(250F / total, 1.3f);
        Keyframe scaleKeyframe3 = Keyframe.ofFloat(350F / total, 1.0f);
        Keyframe scaleKeyframe4 = Keyframe.ofFloat(430F / total, 1.1f);
        Keyframe scaleKeyframe5 = Keyframe.ofFloat(510F / total, 1.0f);
        return PropertyValuesHolder.ofKeyframe(propertyName, scaleKeyframe1, scaleKeyframe2, scaleKeyframe3, scaleKeyframe4, scaleKeyframe5);
    }

    /**
     * Counts above 10000 are shown in units of ten thousand with one decimal plus a unit string,
     * so 12345 gives "1.2" followed by that unit. Exactly 10000 stays "10000". String.format uses
     * the default locale, so the decimal separator can differ.
     */
    private String formatLikeCount(int likeCount) {
        String likeCountVal;
        if (likeCount > 10000) {
            likeCountVal = String.format("%.1f", likeCount / 10000.0) + ResourceUtils.getString(AppContextHolder.getApplication2(), R.string.unit_ten_thousand);
        } else {
            likeCountVal = String.valueOf(likeCount);
        }
        return likeCountVal;
    }

}
