/*
 * Shows a home-screen sign-in icon with a bouncing coin label while today's sign-in is pending,
 * and swaps it for a manor entry that opens a configured route once signed. Data arrives from two
 * places: DynamicViewModel delivers the bubble entity whose Sign drives refreshSignState, and
 * setData supplies the module with the forward and behind images and link. refreshSignState only
 * runs from setData or onResume after the first bubble binding has set dataReady. A 200 posted to
 * the view model's count live data hides the coin and loads the signed image at once. The host
 * must forward onPause and onResume and call release to stop the animators and drop the count
 * observers.
 */
package com.seltarel.light2345.main.home.sign;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.request.RequestOptions;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.main.bean.DynamicBubbleEntity;
import com.seltarel.light2345.main.bean.HomePageSignModule;
import com.seltarel.light2345.main.bean.Sign;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.main.home.dynamic.DynamicViewModel;
import com.seltarel.light2345.utils.RouteHelper;
import popup.manager.core.PopupViewManager;

public class SignFarmSwitch extends FrameLayout {
    private TextView goldText;
    private ImageView farmIcon;
    private int bounceDistance;//上升距离
    private ObjectAnimator bounceAnimator;//金币要求弹跳
    private ObjectAnimator iconAnimator;
    private Sign sign;
    private SignViewControl signDialog;
    private HomePageSignModule signModule;
    /**
     * Starts true, so the first refresh into the unsigned state plays no flip, because updateIcon
     * gets !isSignPending = false. The first refresh into the signed state does flip, because
     * updateIcon gets isSignPending = true.
     */
    private boolean isSignPending = true;
    /**
     * Set by bindBubbleEntity. Until then setData and onResume only store state, so
     * refreshSignState never runs before any Sign has been delivered.
     */
    private boolean dataReady = false;

    public SignFarmSwitch(@NonNull Context context) {
        this(context, null);
    }

    public SignFarmSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignFarmSwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        observeViewModel();
    }

    private void initViews() {
        View root = inflate(getContext(), R.layout.main_view_home_sign_farm_view, this);
        goldText = root.findViewById(R.id.goldTv);
        farmIcon = root.findViewById(R.id.signFarmIv);
        farmIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The click follows the displayed state in isSignPending, not sign.isSigned().
                // That flag changes only inside refreshSignState.
                if (isSignPending) {
                    if (sign != null) {//弹出签到弹框
                        openSignDialog();
                    } else {
                        DynamicBubbleHelper.trackEvent("sign_error_01","sy","qpq","qdqp");
                    }
                } else if (!isSignPending) {// 如果配置了本期所有之后的点击地址，则跳转到该地址
                    if (signModule != null && signModule.behind != null) {
                        //跳转庄园
                        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(),"zyrk","sy","dj","jgq");
                        RouteHelper.routeRequest(NavigationParams.builder()
                                .setContext(getContext()).setPath(signModule.behind.url)
                                .build());
                        // The route is requested before this check, so an empty url is still
                        // passed to RouteHelper and is only reported afterwards.
                        if (TextUtils.isEmpty(signModule.behind.url)) {
                            DynamicBubbleHelper.trackEvent("sign_error_13","sy","qpq","qdqp");
                        }
                    }else {
                        DynamicBubbleHelper.trackEvent("sign_error_12","sy","qpq","qdqp");
                    }
                }
            }
        });
    }

    /**
     * The bounce is paused, not cancelled, so onResume can continue the same animator.
     */
    public void onPause() {
        if (bounceAnimator != null) {
            bounceAnimator.pause();
        }
        if (signDialog != null) {
            signDialog.markNotReady();
        }
    }

    public void onResume() {
        // The refresh runs before the resume check and may itself restart the bounce through
        // startBounceAnimation.
        if (dataReady) {
            refreshSignState();
        }
        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.resume();
        }
        if (signDialog != null) {
            signDialog.onReady();
        }
    }

    private void startBounceAnimation() {
        if (goldText == null) {
            return;
        }
        // Reuses a running animator instead of creating another, so repeated refreshes never stack
        // bounce animations on goldText.
        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.resume();
            return;
        }
        goldText.setVisibility(VISIBLE);
        // Moves the label by bounceDistance on positive Y and back to 0 in each 800 ms cycle,
        // repeating until hideGoldText or release cancels it.
        bounceAnimator = ObjectAnimator.ofFloat(goldText, "TranslationY", 0f, bounceDistance, 0f);
        bounceAnimator.setDuration(800);
        bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimator.setRepeatMode(ObjectAnimator.RESTART);
        bounceAnimator.start();
    }

    private void observeViewModel() {
        // Computed before the observers are registered, because bindBubbleEntity may run
        // synchronously below and start the bounce with this distance.
        bounceDistance = DisplayUtils.dpToPx(getContext(), 4);
        DynamicViewModel viewModel = DynamicViewModel.getInstance(getContext());
        if (viewModel != null) {
            viewModel.observeCount(getContext(), result -> {
                // Only 200 acts here. The null that SignPresenter posts on failure falls through
                // and changes nothing.
                if (result != null && result == 200) {//签到成功
                    hideGoldText();
                    String imageUrl = "";
                    if (signModule != null && signModule.behind != null) {
                        imageUrl = signModule.behind.image;
                    }
                    RequestOptions requestOptions = GlideUtil.createSizedOptions(-1, R.drawable.main_home_icon_signed);
                    GlideUtil.loadImageWithOptions(getContext(), imageUrl, farmIcon, requestOptions);
                }
            });
            viewModel.observeBubble(getContext(), this::bindBubbleEntity);
            if (viewModel.bubbleLiveData.getValue() != null) {//已有数据时直接绑定
                bindBubbleEntity(viewModel.bubbleLiveData.getValue());
            }
        }
    }

    private void refreshSignState() {
        String imageUrl = "";
        // A null sign falls through to the signed branch, so the icon shows the manor state when
        // there is no sign data.
        if (sign != null && !sign.isSigned()) {//未签到
            Drawable drawable = getResources().getDrawable(R.drawable.main_home_gold_icon);
            int size = DisplayUtils.dpToPx(getContext(), 12);
            // setCompoundDrawables uses the drawable's own bounds, so without this 12dp square the
            // coin icon would not be sized as intended.
            drawable.setBounds(0, 0, size, size);
            goldText.setCompoundDrawables(drawable, null, null, null);
            goldText.setText(getResources().getString(R.string.main_bubble_sign_add, sign.getTodayCoin()));
            startBounceAnimation();
            if (signModule != null && signModule.forward != null) {
                imageUrl = signModule.forward.image;
            }
            // Flips only when the previous state was signed (isSignPending false), that is on a
            // move back to pending.
            updateIcon(!isSignPending, R.drawable.main_home_icon_sign, imageUrl);
            isSignPending = true;
            DynamicBubbleHelper.trackEvent("bg","sy","qpq","qdqp");
            return;
        }
        hideGoldText();
        if (signModule != null && signModule.behind != null) {
            imageUrl = signModule.behind.image;
        }
        // Flips only on a move from pending to signed, for example when the dialog's dismiss
        // listener refreshes after a sign-in.
        updateIcon(isSignPending, R.drawable.main_home_manor, imageUrl);
        isSignPending = false;
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(),"zyrk","sy","bg","jgq");
    }

    private void bindBubbleEntity(DynamicBubbleEntity dynamicBubbleEntity) {
        // Set even for a null entity, which leaves sign at its old value but still enables later
        // refreshes from setData and onResume.
        dataReady = true;
        if (dynamicBubbleEntity != null) {
            sign = dynamicBubbleEntity.getHomeSign();
            refreshSignState();
        }
    }

    private void openSignDialog() {
        if (sign == null) {
            return;
        }
        // Built once and then reused. The popup manager is taken only when the context is a
        // BaseActivity and is null otherwise. Each dismissal triggers refreshSignState.
        if (signDialog == null) {
            Context context = getContext();
            PopupViewManager popupViewManager = context instanceof BaseActivity ? ((BaseActivity) context).getPopupViewManager() : null;
            signDialog = new SignViewControl(getContext(), popupViewManager);
            signDialog.setOnDismissListener(dialogInterface -> refreshSignState());
        }
        signDialog.signIn(sign);
        DynamicBubbleHelper.trackEvent("dj","sy","qpq","qdqp");
    }

    private void updateIcon(boolean playAnim, int defaultResId, String imageUrl) {
        if (farmIcon == null) {
            return;
        }
        // Stops an earlier flip so its halfway image load cannot overwrite the image chosen by
        // this call.
        if (iconAnimator != null) {
            iconAnimator.removeAllUpdateListeners();
            if (iconAnimator.isStarted()) {
                iconAnimator.cancel();
            }
        }
        // A GONE icon skips the animation, takes the else branch and is made visible directly.
        if (playAnim && farmIcon.getVisibility() != GONE) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("ScaleX", 1.0f, 0f, 1.0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("ScaleY", 1.0f, 0f, 1.0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("Alpha", 1.0f, 0f, 1.0f);
            iconAnimator = ObjectAnimator.ofPropertyValuesHolder(farmIcon, scaleX, scaleY, alpha).setDuration(300);
            iconAnimator.addUpdateListener(valueAnimator -> {
                // Scale and alpha run 1 → 0 → 1, so a fraction of 0.5 is the moment the icon is
                // invisible. The image is swapped there, and the listener removes itself so the
                // load happens once.
                if (valueAnimator.getAnimatedFraction() >= 0.5f) {
                    RequestOptions requestOptions = GlideUtil.createSizedOptions(-1, defaultResId);
                    GlideUtil.loadImageWithOptions(getContext(), imageUrl, farmIcon, requestOptions);
                    iconAnimator.removeAllUpdateListeners();
                }
            });
            // The flip waits 500 ms and then runs for 300 ms, so the new image appears about 650
            // ms after the call.
            iconAnimator.setStartDelay(500L);
            iconAnimator.start();
        } else {
            farmIcon.setVisibility(VISIBLE);
            RequestOptions requestOptions = GlideUtil.createSizedOptions(-1, defaultResId);
            GlideUtil.loadImageWithOptions(getContext(), imageUrl, farmIcon, requestOptions);
        }
    }

    public void setData(HomePageSignModule signModule) {
        // A null module is ignored and the previous one stays in use.
        if (signModule == null) {
            return;
        }
        this.signModule = signModule;
        if (dataReady) {
            refreshSignState();
        }
    }

    private void hideGoldText() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (goldText != null) {
            goldText.setVisibility(GONE);
        }
    }

    public void release() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (iconAnimator != null) {
            iconAnimator.removeAllUpdateListeners();
            iconAnimator.cancel();
        }
        DynamicViewModel viewModel = DynamicViewModel.getInstance(getContext());
        // Count observers can only be removed when the context is a LifecycleOwner. Those are the
        // observers registered with the same context in observeViewModel.
        if (viewModel != null && getContext() instanceof LifecycleOwner) {
            viewModel.countLiveData.removeObservers((LifecycleOwner) getContext());
        }
    }
}
