/*
 * Shows an ad as an overlay added to the activity's decor view. showAd checks the entry and the
 * activity, loads the ad image with Glide, attaches this view and starts a countdown whose ticks
 * update either a skip label or a remaining-time label. When the image loads, the logo area
 * appears, one label is chosen and show statistics are sent; when it fails, onAdFail is reported
 * and both labels are hidden. The timer's end, a skip tap on a skippable ad, or an image tap with
 * a non-empty link cancels the countdown and notifies the OnAdViewActionListener. All callbacks
 * share adEntity and the listener, and check both for null.
 */
package com.seltarel.light2345.ad.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.seltarel.light2345.R;
import com.seltarel.light2345.ad.bean.AdConfig;
import com.seltarel.light2345.ad.helper.AdConfigStore;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.LaunchSpeedUtils;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.main.bean.LogoConfig;

import java.util.HashMap;

public class AdView extends RelativeLayout {
    @BindView(R.id.id_ad_container)
    FrameLayout mAdContainer;

    @BindView(R.id.iv_ad)
    ImageView mImageAd;

    @BindView(R.id.iv_ad_logo)
    ImageView mImageLogo;

    @BindView(R.id.tv_skip)
    TextView mTvSkip;

    @BindView(R.id.ll_logo)
    View mLogoContainer;

    @BindView(R.id.tv_can_not_skip)
    TextView mTvCanNotSkip;

    @BindView(R.id.tv_placeholder)
    TextView mHolderView;

    /**
     * Null until the first startCountDown and again after cancelCountDown; startCountDown reuses a
     * non-null timer instead of building a new one.
     */
    private CountDownTimer countDownTimer;
    private Context context;
    /**
     * Set by showAd and read by the timer and click callbacks, each of which returns early while
     * it is null.
     */
    private AdConfig.AdEntity adEntity;
    /**
     * Optional receiver of results; every call site checks it for null first.
     */
    private OnAdViewActionListener actionListener;

    /**
     * Ad container view
     *
     * @return ViewGroup
     */
    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    /**
     * Logo container view
     *
     * @return View
     */
    public View getLogoViewContainer() {
        return mLogoContainer;
    }

    public TextView getSkipView() {
        return mTvSkip;
    }

    /**
     * Set callback
     *
     * @param actionListener OnAdViewActionListener
     */
    public void setOnAdViewClickActionListener(OnAdViewActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Events sent to the host: an image click on an ad with a link, a skip on a skippable ad, a
     * failure with a reason string, and the countdown reaching zero.
     */
    public interface OnAdViewActionListener {
        void onAdImageClick();

        void onSkipClick();

        void onAdFail(String msg);

        void onAdTimeFinish();
    }

    public AdView(@NonNull Context context, boolean disableAdClick) {
        super(context);
        this.context = context;
        // Binding must come first, because setupAdClicks uses the bound views.
        initView();
        setupAdClicks(disableAdClick);
    }

    private void initView() {
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.main_launch_ad, this));
    }

    private void startCountDown() {
        // An existing timer restarts from its full original length, so the show time it was built
        // with stays in force even if adEntity has changed since.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
            return;
        }
        // The extra 50 ms keeps the whole-second count of the first tick at the full value: a 3000
        // ms show time gives ticks near 3050, 2050 and 1050 ms, shown as 3, 2 and 1.
        countDownTimer = new CountDownTimer(adEntity.getAdShowTime() + 50, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can arrive after the activity is gone or the views are unbound, so each
                // tick is dropped in those cases.
                if (!AppContextHolder.isContextSafe(context)
                        || mTvCanNotSkip == null
                        || mTvSkip == null
                        || adEntity == null) {
                    return;
                }
                if (adEntity.isAdJumpEnable()) {
                    String skipLabel = context.getString(R.string.ad_skip, String.valueOf(millisUntilFinished / 1000));
                    mTvSkip.setText(skipLabel);
                } else {
                    String remainLabel = context.getString(R.string.ad_remain, String.valueOf(millisUntilFinished / 1000));
                    mTvCanNotSkip.setText(remainLabel);
                }
                // Repeated on every tick so that exactly one of the two labels is visible,
                // matching the jump flag.
                updateSkipViews(adEntity.isAdJumpEnable(), true);
            }

            @Override
            public void onFinish() {
                if (actionListener != null) {
                    actionListener.onAdTimeFinish();
                }
                // Clearing the timer here makes the next startCountDown build a fresh one.
                cancelCountDown();
            }
        };
        countDownTimer.start();
    }

    private void setupAdClicks(boolean disableAdClick) {
        // When clicks are disabled, the image is hidden and the method returns before either the
        // image or the skip label gets a listener.
        if (disableAdClick) {
            mImageAd.setVisibility(GONE);
            return;
        }
        mImageAd.setVisibility(VISIBLE);
        mImageAd.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (adEntity == null) {
                    return;
                }
                // Click statistics are sent before the link check, so a tap on an ad with no link
                // is still counted but otherwise has no effect.
                HashMap<String, String> map = new HashMap<>();
                map.put("imageUrl", adEntity.getAdUrl());
                WlbStatisticsHelper.sendEvent(AdView.this.getContext(), "KP_03", map);
                trackEvent("image", "dj");
                if (TextUtils.isEmpty(adEntity.getAdLinkUrl())) {
                    return;
                }
                cancelCountDown();
                if (actionListener != null) {
                    actionListener.onAdImageClick();
                }
            }
        });
        // The remaining-time label gets no click action; only the skip label responds to taps.
        mTvCanNotSkip.setOnClickListener(null);
        mTvSkip.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (adEntity == null) {
                    return;
                }
                HashMap<String, String> skipMap = new HashMap<>();
                skipMap.put("imageUrl", adEntity.getAdUrl());
                // On a non-skippable ad, a tap is only logged as KP_04 and the countdown keeps
                // running.
                if (!adEntity.isAdJumpEnable()) {
                    WlbStatisticsHelper.sendEvent(AdView.this.getContext(), "KP_04", skipMap);
                    return;
                }
                WlbStatisticsHelper.sendEvent(AdView.this.getContext(), "KP_02", skipMap);
                // The location includes the show time, so a 3000 ms ad gives "skip3000".
                trackEvent("skip" + adEntity.getAdShowTime(), "dj");
                cancelCountDown();
                if (actionListener != null) {
                    actionListener.onSkipClick();
                }
            }
        });
    }

    /**
     * Show ad
     *
     * @param adEntity AdConfig.AdEntity
     * @param logo     LogoConfig
     */
    public void showAd(AdConfig.AdEntity adEntity, LogoConfig logo) {
        this.adEntity = adEntity;
        // A zero show time counts as a missing entry, so no 50 ms timer is ever started for it.
        if (this.adEntity == null || this.adEntity.getAdShowTime() == 0) {
            if (actionListener != null) {
                actionListener.onAdFail("adEntity is null or adEntity.getAdShowTime() is 0");
            }
            return;
        }

        if (!AppContextHolder.isActivityAlive(context)) {
            if (actionListener != null) {
                actionListener.onAdFail("context is inValid");
            }
            return;
        }

        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        // The view is attached and timed only when the decor view is a ViewGroup; otherwise the
        // method ends with no callback.
        if (decorView instanceof ViewGroup) {
            LaunchSpeedUtils.setAdShown(true);
            StatisticsBuilderImpl.create()
                    .module("kpgg")
                    .page("kpqdy")
                    .location("xqad")
                    .event("bg").send();
            // clone gives this request its own copy, so nothing set on it reaches the object that
            // createDefaultOptions returned.
            RequestOptions requestOptions = GlideUtil.createDefaultOptions().clone();
            GlideUtil.loadImageWithListener(context, this.adEntity.getAdUrl(), mImageAd,
                    requestOptions, new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            if (actionListener != null) {
                                actionListener.onAdFail("load failed");
                            }
                            // The timer is cancelled but kept, so a later startCountDown restarts
                            // it from the full length.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            updateSkipViews(false, false);
                            StatisticsBuilderImpl.create()
                                    .module("kpgg")
                                    .page("kpqdy")
                                    .location("xqad")
                                    .event("zssb").send();
                            // Returning false lets Glide go on with its default handling of the
                            // target, the ad image view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            if (mLogoContainer != null) {
                                mLogoContainer.setVisibility(VISIBLE);
                            }
                            // Reads the field rather than the showAd parameter, so it sees
                            // whichever entry is current when the load completes.
                            if (AdView.this.adEntity != null) {
                                updateSkipViews(AdView.this.adEntity.isAdJumpEnable(), true);
                                HashMap<String, String> map = new HashMap<>(16);
                                map.put("imageUrl", AdView.this.adEntity.getAdUrl());
                                WlbStatisticsHelper.sendEvent(AdView.this.getContext(), "KP_01", map);
                                trackEvent("", "bg");
                                // The ad is recorded as shown only once its image is ready, not
                                // when showAd starts.
                                AdConfigStore.recordAdShown(AdView.this.adEntity);
                            }
                            return false;
                        }
                    });
            mImageLogo.setImageResource(R.drawable.main_ad_logo);
            ((ViewGroup) decorView).addView(this);
            // The countdown starts right after attaching, without waiting for the image to load.
            startCountDown();
        }
    }

    /**
     * Attach view to window
     *
     * @param logo LogoConfig
     */
    public void attachToWindow(LogoConfig logo) {
        // Unlike showAd, this only attaches the view and sets the logo, with no image load,
        // countdown or callback; a context that is not an Activity is ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            LaunchSpeedUtils.setAdShown(true);
            mImageLogo.setImageResource(R.drawable.main_ad_logo);
            ((ViewGroup) decorView).addView(this);
        }
    }

    private void updateSkipViews(boolean isJumpEnable, boolean isVisible) {
        if (mTvSkip == null || mTvCanNotSkip == null) {
            return;
        }
        // When isVisible is false, both labels are hidden whatever the jump flag says, as after a
        // load failure.
        if (isVisible) {
            mTvSkip.setVisibility(isJumpEnable ? VISIBLE : GONE);
            mTvCanNotSkip.setVisibility(isJumpEnable ? GONE : VISIBLE);
        } else {
            mTvSkip.setVisibility(GONE);
            mTvCanNotSkip.setVisibility(GONE);
        }
    }

    private void trackEvent(String location, String event) {
        // Without an entry there is no sid to send, so nothing is tracked.
        if (adEntity == null) {
            return;
        }
        StatisticsBuilderImpl.create()
                .module("kpgg")
                .page("kpy")
                .location(location)
                .sid(adEntity.getSid())
                .event(event).send();
    }

    /**
     * Called by onFinish, by a skip, and by an image click with a link; once the timer is cleared,
     * later calls do nothing.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
