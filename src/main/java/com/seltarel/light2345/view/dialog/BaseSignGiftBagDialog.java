/*
 * Shows the success dialog after a sign-in. It inflates a layout chosen by the subclass, fills in
 * a styled day-count title and an optional operation image, and runs two delayed animations.
 * onCreate calls initDialog, which inflates and binds views (calling the subclass hooks in a fixed
 * order), wires up clicks, fills in content and then starts the animators. signDays,
 * operationAction and the listener are read during onCreate, so the protected setters must be
 * called before the dialog is first shown. dismiss cancels both animators.
 */
package com.seltarel.light2345.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.RequestOptions;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.main.bean.OperationAction;
import com.seltarel.light2345.main.home.sign.SignDialog;

/**
 * 签到成功弹窗抽象基类
 * 提取签到成功弹窗的公共逻辑：顶部标题、动画、关闭按钮、底部操作区域
 * 子类实现差异化的布局
 */
public abstract class BaseSignGiftBagDialog extends PopupDialog {

    // 动画时长与延迟常量
    private static final int GIFT_ANIM_DURATION_MS = 1800;
    /**
     * The fireworks start 60 ms after the height animation, which has a 1000 ms delay. The height
     * animation then runs from 1000 to 1300 ms and the fireworks from 1060 to 2860 ms after
     * startAnimations.
     */
    private static final int FIREWORKS_DELAY_MS = 1060;
    private static final int HEIGHT_ANIM_DURATION_MS = 300;
    private static final int HEIGHT_ANIM_DELAY_MS = 1000;

    /**
     * Read once by fillContent while the title is being built, so later changes are not shown.
     */
    private int signDays;
    private OperationAction operationAction;
    private SignDialog.SignClickListener signClickListener;

    private TextView titleTv;
    private LottieAnimationView fireworksView;
    private View closeView;
    private TextView knowTv;
    private FrameLayout operationLayout;
    private ImageView operationImg;
    private RelativeLayout rootLayout;

    /**
     * Both animators are kept in fields so that dismiss can cancel them; giftBagAnimator stays
     * null when the layout has no fireworks view.
     */
    private ValueAnimator heightAnimator;
    private ValueAnimator giftBagAnimator = null;

    protected BaseSignGiftBagDialog(@NonNull Context context) {
        super(context, R.style.SignGiftBagDialog);
        // Stored in the inherited context field, which fillContent uses for string resources and
        // Glide loads.
        this.context = context;
    }

    protected abstract int getLayoutId();

    /**
     * Called only after onViewInflated, so a subclass can return a view it looked up there. A null
     * result skips the height animation and also leaves the fireworks unstarted.
     */
    protected abstract RelativeLayout getRootLayout();

    /**
     * Target height in pixels; it is written straight into rootLayout's LayoutParams.height on
     * each frame.
     */
    protected abstract int getAnimationHeight();

    /**
     * Returning false skips both animators. This class makes closeView visible only when the
     * height animation ends, so it then stays in its layout-defined state.
     */
    protected boolean shouldStartAnimation() {
        return true;
    }

    protected abstract void onViewInflated(View contentView);

    protected void onOperationLayoutReady(FrameLayout operationLayout) {
    }

    /**
     * Background applied to rootLayout when the height animation ends, replacing whatever the
     * layout set.
     */
    protected abstract int getBottomBgRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    protected void initDialog() {
        // Inflating with a null parent drops the root element's layout params, so explicit params
        // are passed to setContentView.
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView, createLayoutParams());
        bindViews(contentView);
        // Must run after bindViews, because the listeners dereference closeView, knowTv and
        // operationImg directly.
        bindClickListeners();
        fillContent();
        if (shouldStartAnimation()) {
            startAnimations(getAnimationHeight());
        }
    }

    private void bindViews(View contentView) {
        titleTv = contentView.findViewById(R.id.dialog_sign_title_tv);
        // Dialog.findViewById searches the window content set just above, so these lookups and the
        // contentView ones see the same tree.
        fireworksView = findViewById(R.id.dialog_sign_gift_bag_fireworks_lot);
        closeView = findViewById(R.id.dialog_sign_gift_bag_close_img);
        knowTv = contentView.findViewById(R.id.dialog_sign_luckbag_know_tv);
        operationImg = findViewById(R.id.dialog_sign_operation_img);
        operationLayout = findViewById(R.id.dialog_sign_operation_fl);

        onViewInflated(contentView);
        // 子类findViewById返回后，rootLayout才非null
        rootLayout = getRootLayout();
        // Runs after rootLayout is assigned, so the hook sees a fully bound dialog;
        // operationLayout is null if the layout lacks that id.
        onOperationLayoutReady(operationLayout);
    }

    private void fillContent() {
        if (titleTv != null) {
            try {
                // Span offsets assume the formatted title has a fixed seven-character prefix and a
                // two-character suffix around the coin count; any mismatch throws and falls back to
                // the default title.
                String title = String.format(context.getResources().getString(R.string.sign_dialog_title_success), String.valueOf(signDays));
                SpannableString daysSpan = new SpannableString(title);
                daysSpan.setSpan(new AbsoluteSizeSpan(18, true), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                daysSpan.setSpan(new ForegroundColorSpan(0xff1a1a1a), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // For a 12-character title, the ranges are [0,7) at 18dip, [7,10) at 21dip in the
                // highlight colour, and [10,12) at 18dip.
                daysSpan.setSpan(new AbsoluteSizeSpan(21, true), 7, title.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                daysSpan.setSpan(new ForegroundColorSpan(0xffff5040), 7, title.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                daysSpan.setSpan(new AbsoluteSizeSpan(18, true), title.length() - 2, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                daysSpan.setSpan(new ForegroundColorSpan(0xff1a1a1a), title.length() - 2, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleTv.setText(daysSpan);
            } catch (Exception e) {
                titleTv.setText(R.string.sign_dialog_title_default);
            }
        }

        // With an image URL, operationImg is shown and knowTv keeps its layout visibility. Without
        // one, knowTv becomes the way to dismiss, and operationImg is GONE, so
        // reportOperationExposure sends nothing.
        if (operationAction != null && !TextUtils.isEmpty(operationAction.getImgUrl())) {
            operationImg.setVisibility(View.VISIBLE);
            // The drawable delivered by this first load is not used. The callback only confirms
            // the URL loaded, then loads it again into operationImg with rounded-corner options.
            GlideUtil.loadDrawableIntoTarget(context, operationAction.getImgUrl(), drawable -> {
                // The load finishes asynchronously, so it returns early if the context is no
                // longer usable, for example if its activity has finished.
                if (!AppContextHolder.isContextSafe(context)) {
                    return;
                }
                if (operationImg == null || operationAction == null) {
                    return;
                }
                int radius = context.getResources().getDimensionPixelOffset(R.dimen.main_home_task_img_radius);
                int mainShapeTaskPicBg = R.drawable.main_shape_task_pic_bg;
                RequestOptions options = GlideUtil.createRoundedOptions(radius, mainShapeTaskPicBg, mainShapeTaskPicBg);
                GlideUtil.loadImageWithOptions(context, operationAction.getImgUrl(), operationImg, options);
            });
        } else {
            knowTv.setVisibility(View.VISIBLE);
            operationImg.setVisibility(View.GONE);
        }

    }

    private void bindClickListeners() {
        closeView.setOnClickListener(view -> dismiss());
        knowTv.setOnClickListener(view -> dismiss());
        operationImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The dialog is dismissed before the listener runs, and operationAction is passed
                // as-is to onOperationClick.
                dismiss();
                if (signClickListener != null) {
                    signClickListener.onOperationClick(operationAction);
                }
            }
        });
    }

    protected void startAnimations(int animationHeight) {
        if (fireworksView != null) {
            fireworksView.setImageAssetsFolder("sign_images");
            fireworksView.setAnimation("sign_gift_bag_lottie.json");
            // The Lottie animation is driven by hand, with this animator feeding progress 0 to 1
            // over 1800 ms instead of letting the view play itself.
            giftBagAnimator = ValueAnimator.ofFloat(0f, 1.0f).setDuration(GIFT_ANIM_DURATION_MS);
            giftBagAnimator.addUpdateListener(animation -> {
                fireworksView.setProgress((Float) animation.getAnimatedValue());
                // When progress reaches exactly 1.0 on the final frame, the fireworks view is
                // hidden and its own animation is cancelled.
                if ((float) animation.getAnimatedValue() == 1.0f) {
                    fireworksView.setVisibility(View.GONE);
                    fireworksView.cancelAnimation();
                }
            });
        }

        if (rootLayout != null) {
            // With a single value, ValueAnimator runs from 0 up to animationHeight, so the root
            // grows from zero height.
            heightAnimator = ValueAnimator.ofInt(animationHeight);
            heightAnimator.addUpdateListener(animation -> {
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                rootLayout.setLayoutParams(params);
            });
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (titleTv != null) {
                        titleTv.setBackgroundResource(R.drawable.main_dialog_sign_gift_bag_top_round_bg);
                    }
                    if (rootLayout != null) {
                        rootLayout.setBackgroundResource(getBottomBgRes());
                    }
                    if (closeView != null) {
                        closeView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (titleTv != null) {
                        titleTv.setBackgroundResource(R.drawable.main_dialog_sign_gift_bag_top_bg);
                    }
                }
            });

            heightAnimator.setDuration(HEIGHT_ANIM_DURATION_MS);
            heightAnimator.setStartDelay(HEIGHT_ANIM_DELAY_MS);
            heightAnimator.start();

            // This branch runs only inside the rootLayout check, so the fireworks start only when
            // a root layout exists.
            if (fireworksView != null && giftBagAnimator != null) {
                fireworksView.setVisibility(View.VISIBLE);
                giftBagAnimator.setStartDelay(FIREWORKS_DELAY_MS);
                giftBagAnimator.start();
            }
        }
    }

    /**
     * Must be called after onCreate, since operationImg is bound there. A visible image implies a
     * non-null operationAction, because fillContent only shows it in that case. Two events are
     * sent, one through each statistics helper.
     */
    public void reportOperationExposure() {
        if (operationImg.getVisibility() == View.VISIBLE) {
            StatisticsBuilderImpl.create().module("rw").page("qd").location("qdtc").sid(operationAction.getSid()).event("bg").send();
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "rw", "sy", "bg", "qdtcyyw", operationAction.getSid(), null);
        }
    }

    /**
     * The same event is sent twice through WlbStatisticsHelper, once with extras built from sid
     * and once without any.
     */
    public static void reportEvent(String location, String sid, String event) {
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "rw", "sy", event, location, EventTracker.buildExtras(sid, ""));
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "rw", "sy", event, location);
    }

    public static void reportClick(String location, String sid, String event) {
        // A non-empty sid adds an extra event carrying it; the event without sid is sent in every
        // case.
        if (!TextUtils.isEmpty(sid)) {
            StatisticsBuilderImpl.create().module("rw").page("qd").location(location).sid(sid).event(event).send();
        }
        StatisticsBuilderImpl.create().module("rw").page("qd").location(location).event(event).send();
    }

    @Override
    public void dismiss() {
        if (heightAnimator != null) {
            // Cancelling a running ValueAnimator also delivers onAnimationEnd, so a mid-run
            // dismiss still applies the end backgrounds and shows closeView before the window
            // closes.
            heightAnimator.cancel();
        }
        if (giftBagAnimator != null) {
            giftBagAnimator.cancel();
        }
        if (rootLayout != null) {
            rootLayout.clearAnimation();
        }
        if (fireworksView != null) {
            fireworksView.clearAnimation();
        }
        super.dismiss();
    }

    /**
     * These setters take effect only if called before the dialog is created, since onCreate reads
     * the values once.
     */
    protected void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    protected void setOperationAction(OperationAction operationAction) {
        this.operationAction = operationAction;
    }

    protected void setSignClickListener(SignDialog.SignClickListener signClickListener) {
        this.signClickListener = signClickListener;
    }

}
