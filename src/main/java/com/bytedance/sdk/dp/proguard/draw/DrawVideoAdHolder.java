/*
 * Runs one video ad item in a feed. It obtains an ad and fills a small card, a large card and an
 * end overlay with the ad's title, description, button text and icon. The video plays either in
 * this holder's own player view or inside the ad's own view, which is placed in a frame;
 * canUseTtPlayer picks the path. On the first path videoListener drives playback; on the second,
 * the listeners set in bindAdListeners do. Progress from either path goes to updateAnimation,
 * which reveals the cards at fixed times. The lifecycle hooks flip shared flags such as isActive,
 * adPaused, cardHidden and pendingResume, and each playback event goes to the event reporter, the
 * listener mapped to the request's code id, and the adapter's state listener.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPCircleImage;
import com.bytedance.sdk.dp.core.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.DPVideoListener;
import com.bytedance.sdk.dp.internal.event.DrawAdFrameEvent;
import com.bytedance.sdk.dp.internal.init.ContextHolder;
import com.bytedance.sdk.dp.internal.settings.SettingData;
import com.bytedance.sdk.dp.proguard.ad.DrawAdData;
import com.bytedance.sdk.dp.proguard.ad.DrawAdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.DrawAdManager;
import com.bytedance.sdk.dp.proguard.ad.DrawAdRequest;
import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.DrawEventBus;
import com.bytedance.sdk.dp.proguard.event.DrawEventListener;
import com.bytedance.sdk.dp.proguard.image.ImageLoader2;
import com.bytedance.sdk.dp.proguard.utils.DPLog;
import com.bytedance.sdk.dp.proguard.utils.DPScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 沉浸式流上视频广告
 */
public class DrawVideoAdHolder extends BaseDrawHolder<DrawItemData> {
    private ViewGroup parentLayout;
    private Animation scaleAnimation;
    private Animation fadeAnimation;
    private ImageView playIcon;
    private ImageView coverImg;
    /**
     * True only between pauseAd, which starts the own player, and destroyAd, onPauseAd or a
     * rebind; onRenderStart stops the player when this is false.
     */
    private boolean isActive;
    /**
     * Set from player callbacks and read on the UI thread. It gates taps on the ad frame and the
     * break report in onRecycle.
     */
    private volatile boolean playReady;
    private DrawAdRequest adRequest;
    private DrawAdData adData;
    private DrawItemData itemData;
    private DPDrawAdCommLayout commLayout;
    private DrawAdapter.DrawItemListener listener;
    private FrameLayout adFrame;
    private View adView;
    private View adView2;
    private ViewGroup smallCardLayout;
    private ViewGroup bigCardLayout;
    private DPCircleImage avatarView;
    /**
     * Adapter position from the latest bind, matched against DrawAdFrameEvent positions.
     */
    private int position;
    /**
     * Position given at construction, used only to compute the bottom offset in updateMargins.
     */
    private int position2;
    private Button btn;
    private Button cardBtn;
    private Button overBtn;
    private ImageView overIcon;
    private TextView overTitle;
    private TextView overDesc;
    private RelativeLayout btnLayout;
    private LinearLayout sourceLayout;
    private FrameLayout overLayout;
    /**
     * One-shot flags for the three updateAnimation stages, cleared by resetCardState so a replay
     * shows the stages again.
     */
    private boolean midAnimShown;
    private boolean endAnimShown;
    private boolean endAnimShownBlue;
    private DPPlayerView playerView;
    /**
     * Highest playback position seen, in milliseconds. It is reset on bind, set to the full
     * duration on completion, and passed to pause, continue, error and break reports.
     */
    private long lastProgress;
    private DPWidgetDrawParams drawParams;
    /**
     * True after a pause has been reported and before the matching continue, so a continue is only
     * reported after a pause.
     */
    private boolean adPaused;
    private boolean adStarted;
    /**
     * Set by destroyAd and cleared by onRenderStart; while true, info code -41 reports no
     * continue.
     */
    private boolean adPausedByUser;
    /**
     * Marks that the video has ended and the cards are down. It turns a tap on the frame into a
     * replay and suppresses pause and break reports.
     */
    private boolean cardHidden;
    /**
     * Set by onPauseAd and consumed once by resumeAd, so playback restarts only after a pause the
     * holder itself handled.
     */
    private volatile boolean pendingResume;
    /**
     * Counts completions and replays on the ad-view path; reaching 2 on a completion hides every
     * layout.
     */
    private int endCount;
    private boolean adEnded;
    /**
     * Set when the user closes the large card, which stops updateAnimation from showing it again
     * until a rebind or a replay from the overlay.
     */
    private boolean closedCard;
    private final DrawCardController cardController = new DrawCardController();

    /**
     * Receives the card controller's actions. A replay is routed through the overlay's click
     * handler, and a finish tells the adapter the ad is done.
     */
    private final DrawCardController.CardActionListener cardActionListener = new DrawCardController.CardActionListener() {
        @Override
        public void onReplay() {
            if (overLayout != null) {
                overLayout.performClick();
            }
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                listener.onAdFinish(true);
            }
        }
    };

    /**
     * Callbacks from the own player view; attached in bindPlayerClick and detached in onRecycle.
     */
    private DPVideoListener videoListener = new DPVideoListener() {
        @Override
        public void onPrepared() {
            playReady = true;
        }

        @Override
        public void onRenderStart() {
            // The adapter learns of rendering even when this holder is not active and the player
            // is about to be stopped.
            if (listener != null) {
                listener.onAdPlay();
            }
            // Rendering started for an item that is not the active one, so playback is halted
            // before any start is reported.
            if (!isActive) {
                playerView.stop();
                return;
            }
            if (adData != null && adData.getCustomVideo() != null) {
                adData.getCustomVideo().reportVideoStart();
                notifyAdPlayStart();
            }
            // A fresh render clears every pause and end state and marks playback as started, which
            // sets how a later error is reported.
            adPaused = false;
            adPausedByUser = false;
            cardHidden = false;
            playReady = true;
            adStarted = true;
            if (listener != null) {
                if (listener.getAdStateListener() != null) {
                    listener.getAdStateListener().onAdPlayStart();
                }
            }
        }

        @Override
        public void onCompletion() {
            adPaused = false;
            updateOverlay();
            // With the end layout enabled, the cards make room for the overlay that updateOverlay
            // has just shown.
            if (SettingData.getInstance().isDrawAdEndLayoutEnabled()) {
                hideCards();
            }
            if (adData != null) {
                // Pins the reported position to the full length, so reports sent after the end use
                // the duration.
                lastProgress = adData.getVideoDuration();
                if (adData.getCustomVideo() != null) {
                    adData.getCustomVideo().reportVideoFinish();
                    notifyAdPlayComplete();
                }
            }
            if (listener != null) {
                if (listener.getAdStateListener() != null) {
                    listener.getAdStateListener().onAdPlayComplete();
                }
            }
        }

        @Override
        public void onError(int error, String errorStr, Throwable throwable) {
            // On a playback error the cover image takes the video's place. It is resized to half
            // the screen width and height after conversion through px2dp.
            if (adData != null && !TextUtils.isEmpty(adData.getCoverUrl())) {
                coverImg.setVisibility(View.VISIBLE);
                ImageLoader2.with(ContextHolder.getContext())
                        .load(adData.getCoverUrl())
                        .centerCrop()
                        .resize(DPScreenUtils.px2dp(DPScreenUtils.getScreenWidth(ContextHolder.getContext()) / 2.0F),
                                DPScreenUtils.px2dp(DPScreenUtils.getScreenHeight(ContextHolder.getContext()) / 2.0F))
                        .into(coverImg);
            }
            if (adData != null && adData.getCustomVideo() != null) {
                // An error after rendering began is reported with the last position; an error
                // before it is a start error. The error code fills both code arguments.
                if (adStarted) {
                    adData.getCustomVideo().reportVideoError(lastProgress, error, error);
                } else {
                    adData.getCustomVideo().reportVideoStartError(error, error);
                }
            }
            if (listener != null) {
                if (listener.getAdStateListener() != null) {
                    listener.getAdStateListener().onAdPlayError();
                }
            }
        }

        @Override
        public void onInfo(int n, int n2) {
            // Code -42 reports a pause unless the video has already ended. Code -41 reports a
            // continue only after a reported pause that destroyAd did not cause.
            if (n == -42 && !cardHidden) {
                if (adData != null && adData.getCustomVideo() != null) {
                    adData.getCustomVideo().reportVideoPause(lastProgress);
                    notifyAdPlayPause();
                }
                adPaused = true;
                if (listener != null) {
                    if (listener.getAdStateListener() != null) {
                        listener.getAdStateListener().onAdPlayPause();
                    }
                }
            } else if (n == -41 && adPaused && !adPausedByUser) {
                if (adData != null && adData.getCustomVideo() != null) {
                    adData.getCustomVideo().reportVideoContinue(lastProgress);
                    notifyAdPlayContinue();
                    adPaused = false;
                }
                if (listener != null) {
                    if (listener.getAdStateListener() != null) {
                        listener.getAdStateListener().onAdPlayContinue();
                    }
                }
            }
        }

        @Override
        public void onProgress(long progress) {
            if (adData != null) {
                updateAnimation(progress, adData.getVideoDuration());
            }
            // Keeps the maximum, so if progress drops after a rewind from 8000 to 300,
            // lastProgress stays 8000 until the next bind.
            if (lastProgress < progress) {
                lastProgress = progress;
            }
        }

        @Override
        public void onVideoSizeChanged(int n, int n2) {
        }
    };

    /**
     * Shows or hides the ad frame when a DrawAdFrameEvent targets this holder's position; any
     * exception is swallowed. It is registered in setupAd and unregistered in onRecycle.
     */
    private DrawEventListener eventListener = new DrawEventListener() {
        @Override
        public void onEvent(BaseEvent event) {
            try {
                if (event instanceof DrawAdFrameEvent) {
                    DrawAdFrameEvent e = (DrawAdFrameEvent) event;
                    if (position != e.getPosition()) {
                        return;
                    }
                    adFrame.setVisibility(e.isHidden() ? View.INVISIBLE : View.VISIBLE);
                }
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Only stores its arguments; views are looked up in initView and the ad is obtained at bind
     * time.
     */
    DrawVideoAdHolder(int position, DrawAdRequest drawAdRequest, DrawAdapter.DrawItemListener listener, DPWidgetDrawParams params) {
        this.position2 = position;
        this.adRequest = drawAdRequest;
        this.listener = listener;
        this.drawParams = params;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_ad_native;
    }

    @Override
    protected void initView(DrawItemData data, int pos, @NonNull View view) {
        this.itemData = data;
        this.position = pos;
        endCount = 0;
        lastProgress = 0;
        isActive = false;
        playReady = false;
        playIcon = view.findViewById(R.id.ttdp_draw_item_video_ad_play);
        coverImg = view.findViewById(R.id.ttdp_draw_item_video_ad_cover);
        playerView = view.findViewById(R.id.ttdp_draw_item_ad_player);
        adFrame = view.findViewById(R.id.ttdp_draw_item_ad_frame);
        commLayout = view.findViewById(R.id.ttdp_draw_item_ad_comm_layout);
        smallCardLayout = view.findViewById(R.id.ttdp_draw_item_video_ad_small_card_layout);
        bigCardLayout = view.findViewById(R.id.ttdp_draw_item_video_ad_big_card_layout);
        overLayout = view.findViewById(R.id.ttdp_draw_item_video_ad_over_layout);
    }

    @Override
    protected void bindData(boolean isVisible, DrawItemData data, int pos, @NonNull View view) {
        if (isVisible) {
            playerView.reset();
        }
        this.itemData = data;
        this.position = pos;
        endCount = 0;
        lastProgress = 0;
        isActive = false;
        playReady = false;
        closedCard = false;
        resetCardState();
        updateMargins();
        commLayout.setClickDrawListener(listener);
        bindAd(pos);
    }

    @Override
    protected void onRecycle() {
        adPaused = false;
        endCount = 0;
        if (adFrame != null) {
            adFrame.removeAllViews();
        }
        cardController.release();
        DrawEventBus.getInstance().unregister(eventListener);
        if (coverImg != null) {
            coverImg.setVisibility(View.GONE);
        }
        if (overLayout != null) {
            overLayout.setVisibility(View.GONE);
        }
        hideCards();
        // A break is reported only if the own player had prepared or rendered and the video had
        // not ended.
        if (playReady && !cardHidden && canUseTtPlayer(adData)) {
            if (adData != null && adData.getCustomVideo() != null) {
                adData.getCustomVideo().reportVideoBreak(lastProgress);
            }
        }
        if (playerView != null) {
            // Detaching the listener first means no player callback reaches this holder during or
            // after release.
            playerView.setVideoListener(null);
            playerView.release();
        }
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
        if (commLayout != null) {
            commLayout.stopMusicAnim();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseAd();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (canUseTtPlayer(adData)) {
            pauseAd();
        } else {
            if (cardHidden) {
                refreshMusicView();
                if (adData != null) {
                    showAdLayouts(adData);
                }
                setupAd(adData, position);
                cardHidden = false;
            }
            reattachAdView();
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        if (!canUseTtPlayer(adData)) {
            detachAdView();
        } else {
            destroyAd();
        }
    }

    /**
     * Reuses the ad already held, so a rebind before onRecycle keeps the same ad; otherwise it
     * takes one from the manager. If none is available nothing is bound and the views keep their
     * earlier content.
     */
    private void bindAd(int pos) {
        DrawAdData data = this.adData;
        if (data == null) {
            data = DrawAdManager.getInstance().obtainAd(this.adRequest);
            if (data == null) {
                return;
            }
        }
        this.adData = data;

        //bind view data
        bindAdsAvatar(data);
        // The card binders must run before setupPlayer and bindAdViews, because they assign btn,
        // btnLayout, sourceLayout, cardBtn and the overlay views those methods use.
        bindBtnInfo(data);
        bindSourceInfo(data);
        bindBigCard(data);
        bindOverLayout(data, pos);

        // setup player or setup ad
        setupPlayer(false, adData, pos);

        // bind dp ad listeners
        bindAdViews(data, pos);
    }

    /**
     * Starts the own player despite the name. It marks the holder active so onRenderStart reports
     * the start, and it hides the play icon and overlay, restores the music animation and shows
     * the card layouts.
     */
    public void pauseAd() {
        this.isActive = true;
        cardHidden = false;
        playIcon.clearAnimation();
        playIcon.setVisibility(View.GONE);
        overLayout.setVisibility(View.GONE);
        refreshMusicView();
        if (adData != null) {
            showAdLayouts(adData);
        }
        playerView.setLooping(false);
        playerView.start();
    }

    /**
     * Restarts playback only when a preceding onPauseAd left pendingResume set, the card
     * controller is not counting, the own-player path applies and the video has not ended. The
     * controller is resumed on the own-player path either way.
     */
    public void resumeAd() {
        if (pendingResume && playerView != null) {
            pendingResume = false;
            if (!cardController.isCounting()) {
                if (canUseTtPlayer(adData) && !cardHidden) {
                    pauseAd();
                }
            }
        }
        if (canUseTtPlayer(adData)) {
            cardController.resume();
        }
    }

    /**
     * Stops the own player and the card controller. It needs btn and btnLayout to have been
     * assigned by bindBtnInfo. A pause is reported only if none is pending and the video has not
     * ended, and adPaused is then set so a later continue can be matched.
     */
    public void destroyAd() {
        isActive = false;
        adPausedByUser = true;
        adStarted = false;
        playerView.stop();
        cardController.stop();
        playIcon.clearAnimation();
        btn.clearAnimation();
        btnLayout.clearAnimation();
        bigCardLayout.clearAnimation();
        overLayout.setVisibility(View.GONE);
        if (canUseTtPlayer(adData)) {
            resetCardState();
            hideCards();
            if (adData != null && adData.getCustomVideo() != null) {
                if (!adPaused && !cardHidden) {
                    adData.getCustomVideo().reportVideoPause(lastProgress);
                    notifyAdPlayPause();
                }
            }
        }
        if (!cardHidden) {
            adPaused = true;
        }
    }

    /**
     * Removing before adding means a view still attached is not added twice, which addView
     * rejects; the view ends up as the parent's last child.
     */
    public void reattachAdView() {
        try {
            if (parentLayout != null && adView2 != null) {
                parentLayout.removeView(adView2);
                parentLayout.addView(adView2);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Leaves pendingResume set so resumeAd can restart playback later. The play icon animation is
     * cleared only if the player was actually playing.
     */
    public void onPauseAd() {
        cardController.pause();
        isActive = false;
        pendingResume = true;
        if (playerView != null && playerView.isPlaying()) {
            playerView.pause();
            playIcon.clearAnimation();
        }
    }

    /**
     * Finds the first EmptyView inside the ad's view, remembers its parent and removes it from
     * there; reattachAdView adds it back. Any failure is swallowed.
     */
    public void detachAdView() {
        if (adData == null) {
            return;
        }
        try {
            adView2 = findEmptyView(adView);
            if (adView2 == null) {
                return;
            }

            ViewParent parent = adView2.getParent();
            if (parent instanceof ViewGroup) {
                parentLayout = (ViewGroup) parent;
            }
            if (parentLayout != null && adView2 != null) {
                parentLayout.removeView(adView2);
            }
        } catch (Throwable ignored) {
        }
    }


    /**
     * Each notify method sends the event both to the shared reporter and to the listener
     * registered for this request's code id.
     */
    private void notifyAdPlayStart() {
        DrawAdEventReporter.getInstance().reportPlayStart(adRequest);
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            listener.onDPAdPlayStart(buildAdParams());
        }
    }

    private void notifyAdPlayPause() {
        DrawAdEventReporter.getInstance().reportPlayPause(adRequest);
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            listener.onDPAdPlayPause(buildAdParams());
        }
    }

    private void notifyAdPlayContinue() {
        DrawAdEventReporter.getInstance().reportPlayContinue(adRequest);
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            listener.onDPAdPlayContinue(buildAdParams());
        }
    }

    private void notifyAdPlayComplete() {
        DrawAdEventReporter.getInstance().reportPlayComplete(adRequest);
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            listener.onDPAdPlayComplete(buildAdParams());
        }
    }

    /**
     * Returns null when the map or request is missing or no listener is registered for the code
     * id.
     */
    private IDPAdListener getAdListener() {
        if (DrawAdManager.getInstance().adListenerMap != null && adRequest != null) {
            return DrawAdManager.getInstance().adListenerMap.get(adRequest.getCodeId());
        }
        return null;
    }

    @Override
    public void showDislike(Activity activity, DrawAdData.DrawAdDislikeListener dislikeListener) {
        if (adData != null) {
            adData.showDislikeDialog(activity, dislikeListener);
        }
    }

    /**
     * Returns an empty map unless both request and ad are present. The ad's extra params are added
     * last, so they overwrite ad_id or request_id if they use those keys.
     */
    private Map<String, Object> buildAdParams() {
        Map<String, Object> params = new HashMap<>();
        if (adRequest != null && adData != null) {
            params.put("ad_id", adRequest.getAdId());
            params.put("request_id", adData.getRequestId());
            Map<String, Object> customParams = adData.getExtraParams();
            if (customParams != null) {
                params.putAll(customParams);
            }
        }
        return params;
    }


    private void refreshMusicView() {
        commLayout.startMusicAnim();
        if (adData != null) {
            bindMusicAvatar(adData);
        }
    }

    /**
     * The bottom offset from calcBottomOffset, in dp, is clamped at zero and at half the screen
     * height. For example, 20 dp at density 3 gives 60 px. On a 2400 px screen the cap is 1200, so
     * the small card's margin becomes 108 + 60 = 168 px and the large card's 36 + 60 = 96 px.
     */
    private void updateMargins() {
        int padding = DrawLayoutHelper.calcBottomOffset(position2, drawParams.mBottomOffset);
        commLayout.setBottomOffset(padding);
        int px = DPScreenUtils.dp2px(padding);
        if (px < 0) {
            px = 0;
        }
        int max2 = DPScreenUtils.getScreenHeight(ContextHolder.getContext()) / 2;
        int bottomOffset = Math.min(px, max2);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) smallCardLayout.getLayoutParams();
        params.bottomMargin = DPScreenUtils.dp2px(36) + bottomOffset;
        smallCardLayout.setLayoutParams(params);

        params = (ViewGroup.MarginLayoutParams) bigCardLayout.getLayoutParams();
        params.bottomMargin = bottomOffset + DPScreenUtils.dp2px(12);
        bigCardLayout.setLayoutParams(params);
    }

    /**
     * Videos shorter than 12000 ms get the button row at once, in the blue style, because
     * updateAnimation skips them. Longer videos show only the source row, and the button row fades
     * in at 5 s.
     */
    private void showAdLayouts(DrawAdData data) {
        commLayout.setVisibility(View.VISIBLE);
        commLayout.setMarqueeVisible(true);
        if (data.getVideoDuration() < 12000) {
            btnLayout.setVisibility(View.VISIBLE);
            sourceLayout.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
        } else {
            sourceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideCards() {
        if (bigCardLayout != null) {
            bigCardLayout.setVisibility(View.GONE);
        }
        if (btnLayout != null) {
            btnLayout.setVisibility(View.GONE);
        }
        if (sourceLayout != null) {
            sourceLayout.setVisibility(View.GONE);
        }
    }

    private void resetCardState() {
        midAnimShown = false;
        endAnimShown = false;
        endAnimShownBlue = false;
    }

    /**
     * The overlay shows only when the end layout is enabled with a positive duration. End type 0
     * marks the video as ended without the controller; type 1 starts the controller but keeps the
     * cards live; type 2 starts it and marks the video ended. Any other type leaves cardHidden as
     * it was.
     */
    private void updateOverlay() {
        if (overLayout == null) return;
        boolean showSetting = SettingData.getInstance().isDrawAdEndLayoutEnabled();
        int afterType = SettingData.getInstance().getDrawAdEndType();
        int afterDuration = showSetting ? SettingData.getInstance().getDrawAdEndDuration() : 0;
        overLayout.setVisibility(showSetting && afterDuration > 0 ? View.VISIBLE : View.GONE);
        if (afterType == 0) {
            cardHidden = true;
        } else if (afterType == 1) {
            cardHidden = false;
            cardController.start(cardActionListener, afterType, afterDuration);
        } else if (afterType == 2) {
            cardHidden = true;
            cardController.start(cardActionListener, afterType, afterDuration);
        }
    }

    private void bindMusicAvatar(DrawAdData data) {
        if (commLayout.getMusicImgView() != null) {
            ImageLoader2.with(ContextHolder.getContext())
                    .load(data.getIconUrl())
                    .placeholder(R.drawable.ttdp_music_avatar_default)
                    .centerCrop()
                    .resize(DPScreenUtils.dp2px(30), DPScreenUtils.dp2px(30))
                    .into(commLayout.getMusicImgView());
        }
    }

    private void bindAdsAvatar(@NonNull DrawAdData adData) {
        avatarView = commLayout.getAvatarView();
        if (avatarView != null) {
            ImageLoader2.with(ContextHolder.getContext())
                    .load(adData.getIconUrl())
                    .placeholder(R.drawable.ttdp_head)
                    .centerCrop()
                    .resize(DPScreenUtils.dp2px(30), DPScreenUtils.dp2px(30))
                    .into(avatarView);
        }
        bindMusicAvatar(adData);
    }

    /**
     * Taps are ignored until the player is ready. After the end, a tap replays through the
     * overlay; otherwise it toggles playback. The play icon, scale animation and music avatar then
     * follow the resulting playing state. The URL is set last, after the listener is attached.
     */
    private void bindPlayerClick(DrawAdData adData) {
        if (adData == null) {
            return;
        }
        adFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playReady) return;
                if (cardHidden && !playerView.isPlaying()) {
                    if (overLayout != null) {
                        overLayout.performClick();
                        return;
                    }
                } else {
                    playerView.togglePlay();
                }
                playIcon.clearAnimation();
                if (playerView.isPlaying()) {
                    playIcon.setVisibility(View.GONE);
                    refreshMusicView();
                } else {
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.startAnimation(getScaleAnimation());
                    commLayout.stopMusicAnim();
                    bindMusicAvatar(adData);
                }
            }
        });

        playerView.setVideoListener(videoListener);
        playerView.setLooping(false);
        playerView.setUrl(adData.getCustomVideo().getVideoUrl(), "");
    }

    /**
     * Registers the two card layouts as click views and the buttons and overlay parts as creative
     * views. The avatar is added only when settings allow avatar clicks. Each click and show event
     * is reported and forwarded to the code id's listener.
     */
    private void bindAdViews(DrawAdData adData, int pos) {
        if (adData == null) {
            return;
        }
        showAdLayouts(adData);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(smallCardLayout);
        clickViews.add(bigCardLayout);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(btn);
        creativeViews.add(cardBtn);
        creativeViews.add(overBtn);
        creativeViews.add(overIcon);
        creativeViews.add(overTitle);
        creativeViews.add(overDesc);
        if (avatarView != null && SettingData.getInstance().isDrawAdAvatarClickable()) {
            creativeViews.add(avatarView);
        }
        adData.registerViewForInteraction(adFrame, clickViews, creativeViews, new DrawAdData.DrawAdInteractionListener() {
            @Override
            public void onAdClicked(View view, DrawAdData adData) {
                DrawAdEventReporter.getInstance().reportClick(adRequest);
                IDPAdListener listener = getAdListener();
                if (listener != null) {
                    listener.onDPAdClicked(buildAdParams());
                }
            }

            @Override
            public void onAdCreativeClick(View view, DrawAdData adData) {
                DrawAdEventReporter.getInstance().reportClick(adRequest);
                IDPAdListener listener = getAdListener();
                if (listener != null) {
                    listener.onDPAdClicked(buildAdParams());
                }
            }

            @Override
            public void onAdShow(DrawAdData adData) {
                DrawAdEventReporter.getInstance().reportShow(adRequest);
                IDPAdListener listener = getAdListener();
                if (listener != null) {
                    listener.onDPAdShow(buildAdParams());
                }
            }
        });
    }

    /**
     * Listeners for the ad-view path, where the ad plays in its own view; events are reported only
     * while pos is the adapter's current position.
     */
    private void bindAdListeners(DrawAdData adData, int pos) {
        if (adData == null) {
            return;
        }

        adData.setVideoAdListener(new DrawAdData.DrawAdVideoListener() {
            @Override
            public void onVideoError(int n, int n2) {
                if (listener != null) {
                    if (listener.getAdStateListener() != null) {
                        listener.getAdStateListener().onAdPlayError();
                    }
                }
            }

            @Override
            public void onProgressUpdate(long rate, long duration) {
                updateAnimation(rate, duration);
            }

            @Override
            public void onVideoLoad(DrawAdData adData) {

            }

            @Override
            public void onVideoAdStartPlay(DrawAdData adData) {
                adEnded = true;
                refreshMusicView();
                // Preloaded items that are not on screen do not report a start.
                if (listener != null && listener.getCurrentPosition() == pos) {
                    // 上报广告播放开始
                    notifyAdPlayStart();
                }
                if (listener != null) {
                    if (listener.getAdStateListener() != null) {
                        listener.getAdStateListener().onAdPlayStart();
                    }
                }
            }

            @Override
            public void onVideoAdPaused(DrawAdData adData) {
                adPaused = true;
                if (commLayout != null) {
                    commLayout.stopMusicAnim();
                    bindMusicAvatar(adData);
                }
                // A pause that comes after the video ended is not reported, and adPaused is
                // cleared so no continue is reported later.
                if (!cardHidden) {
                    notifyAdPlayPause();
                } else {
                    adPaused = false;
                }
                if (listener != null) {
                    if (listener.getAdStateListener() != null) {
                        listener.getAdStateListener().onAdPlayPause();
                    }
                }
            }

            @Override
            public void onVideoAdContinuePlay(DrawAdData adData) {
                refreshMusicView();
                if (DrawVideoAdHolder.this.adData != null) {
                    showAdLayouts(DrawVideoAdHolder.this.adData);
                }
                if (listener != null && listener.getCurrentPosition() == pos) {
                    // Resuming after a reported pause counts as a continue; otherwise playback
                    // that resumes is reported as a new start.
                    if (adPaused) {
                        // 上报广告继续播放
                        notifyAdPlayContinue();
                        adPaused = false;
                    } else {
                        // 上报广告播放开始
                        notifyAdPlayStart();
                    }
                }
                if (listener != null) {
                    if (listener.getAdStateListener() != null) {
                        listener.getAdStateListener().onAdPlayContinue();
                    }
                }
            }

            @Override
            public void onVideoAdComplete(DrawAdData adData) {
                // Example trace: the first completion sets endCount to 1 and keeps the layouts; a
                // replay raises it to 2; the next completion reaches 3, resets it to 0 and hides
                // the cards and the common layout.
                cardHidden = true;
                endCount++;
                if (endCount >= 2) {
                    endCount = 0;
                    hideCards();
                    commLayout.setVisibility(View.GONE);
                }
                if (listener != null && listener.getCurrentPosition() == pos) {
                    // 上报广告视频播放完成
                    notifyAdPlayComplete();
                }
                if (listener != null) {
                    if (listener.getAdStateListener() != null) {
                        listener.getAdStateListener().onAdPlayComplete();
                    }
                }
            }
        });

        adData.setPlayListener(new DrawAdData.DrawAdPlayListener() {
            @Override
            public void onReplay() {
                // Replay clears the animation stages and restores the layouts. Only the ad-view
                // path reports the replay as a new start and clears the end state.
                endCount++;
                hideCards();
                resetCardState();
                if (DrawVideoAdHolder.this.adData != null) {
                    showAdLayouts(DrawVideoAdHolder.this.adData);
                }
                if (!canUseTtPlayer(DrawVideoAdHolder.this.adData)) {
                    adPaused = false;
                    cardHidden = false;
                    notifyAdPlayStart();
                }
            }

            @Override
            public void onReplayCancel() {
            }
        });
    }

    /**
     * showCover is true only for a replay from the overlay, which rewinds the player first.
     * Playback starts only when pos is the adapter's current item; the ad-view path installs the
     * ad's own view instead.
     */
    private void setupPlayer(boolean showCover, DrawAdData adData, int pos) {
        if (adData == null) {
            return;
        }
        if (canUseTtPlayer(adData)) {
            playerView.setVisibility(View.VISIBLE);
            if (showCover) {
                playerView.rewind();
                playerView.setLooping(false);
            }
            bindPlayerClick(adData);
            if (listener.getCurrentPosition() == pos) {
                pauseAd();
            }
        } else {
            setupAd(adData, pos);
        }
    }

    /**
     * Every condition must hold: an ad, a custom video with a non-empty URL, and settings that
     * allow the own player.
     */
    private boolean canUseTtPlayer(DrawAdData adData) {
        if (adData == null) {
            DPLog.d("DrawHolderAdNative", "ad not support tt sdk player, ad is null");
            return false;
        }
        if (adData.getCustomVideo() == null) {
            DPLog.d("DrawHolderAdNative", "ad not support tt sdk player, custom video is null");
            return false;
        }
        if (TextUtils.isEmpty(adData.getCustomVideo().getVideoUrl())) {
            DPLog.d("DrawHolderAdNative", "ad not support tt sdk player, custom video url is null");
            return false;
        }
        if (!SettingData.getInstance().useTtPlayerForDrawAd()) {
            DPLog.d("DrawHolderAdNative", "ad not support tt sdk player, setting is ad sdk player");
            return false;
        }
        DPLog.d("DrawHolderAdNative", "ad support tt sdk player");
        return true;
    }

    /**
     * Registers for frame visibility events, attaches the ad-view listeners and replaces the
     * frame's content with the ad's view when it has one.
     */
    private void setupAd(DrawAdData adData, int pos) {
        if (adData == null) {
            return;
        }
        DrawEventBus.getInstance().register(eventListener);
        bindAdListeners(adData, pos);
        adView = adData.getAdView();
        if (adView != null) {
            adFrame.removeAllViews();
            adFrame.addView(adView);
        }
    }

    /**
     * Assigns btn, btnLayout and sourceLayout, which showAdLayouts, updateAnimation, destroyAd and
     * the close handler all rely on.
     */
    private void bindBtnInfo(@NonNull DrawAdData adData) {
        btn = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        btnLayout = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_layout);
        sourceLayout = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source_layout);
        ImageView icon = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        btn.setText(adData.getButtonText());
        TextView title = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        title.setText(adData.getTitle());
        TextView desc = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        desc.setText(adData.getDescription());
        ImageLoader2.with(icon.getContext())
                .load(adData.getIconUrl())
                .centerCrop()
                .resize(DPScreenUtils.dp2px(30), DPScreenUtils.dp2px(30))
                .into(icon);
    }

    private void bindSourceInfo(@NonNull DrawAdData adData) {
        TextView name = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source);
        name.setText("@" + adData.getTitle());
        TextView desc = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        ImageView logo = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_logo);
        desc.setText(adData.getDescription());
        logo.setImageBitmap(adData.getAdLogo());
    }

    private void bindBigCard(@NonNull DrawAdData adData) {
        cardBtn = bigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        TextView title = bigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        title.setText(adData.getTitle());
        TextView desc = bigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        desc.setText(adData.getDescription());
        ImageView icon = bigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        ImageView close = bigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_close);
        ImageLoader2.with(icon.getContext())
                .load(adData.getIconUrl())
                .centerCrop()
                .resize(DPScreenUtils.dp2px(30), DPScreenUtils.dp2px(30))
                .into(icon);
        // The close icon's touch area is enlarged by 10 dp. Closing switches back to the small
        // card rows and the marquee, and closedCard keeps the large card from reappearing.
        DPScreenUtils.expandTouchArea(close, DPScreenUtils.dp2px(10));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedCard = true;
                btnLayout.setVisibility(View.VISIBLE);
                sourceLayout.setVisibility(View.VISIBLE);
                bigCardLayout.setVisibility(View.GONE);
                commLayout.setMarqueeVisible(true);
            }
        });
        cardBtn.setText(adData.getButtonText());
    }

    /**
     * overTitle and overDesc are the same views as title and desc, looked up again by the same ids
     * so they can be registered as creative views.
     */
    private void bindOverLayout(@NonNull DrawAdData adData, int pos) {
        TextView title = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        title.setText(adData.getTitle());
        TextView desc = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        desc.setText(adData.getDescription());
        overBtn = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        overIcon = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        overTitle = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        overDesc = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        ImageLoader2.with(overIcon.getContext())
                .load(adData.getIconUrl())
                .centerCrop()
                .resize(DPScreenUtils.dp2px(30), DPScreenUtils.dp2px(30))
                .into(overIcon);
        // A tap on the overlay replays the ad: it clears the closed-card choice and the animation
        // stages, restores the layouts and rebuilds playback with a rewind.
        overLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedCard = false;
                overLayout.setVisibility(View.GONE);
                hideCards();
                resetCardState();
                showAdLayouts(adData);
                setupPlayer(true, adData, pos);
            }
        });
        overBtn.setText(adData.getButtonText());
    }

    /**
     * Runs only for videos of at least 12000 ms, and each stage runs once until resetCardState.
     * For a 30000 ms video: progress 5200 fades in the button row, 7100 turns the button blue, and
     * 12500 fades in the large card while hiding the small rows and the marquee, unless the user
     * closed the card. Progress under 5000 does nothing.
     */
    private void updateAnimation(long progress, long duration) {
        if (duration < 12000) {
            return;
        }
        if (progress >= 5000 && progress < 7000) {
            if (midAnimShown) {
                return;
            }
            midAnimShown = true;
            btn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg);
            btnLayout.startAnimation(getFadeAnimation());
            btnLayout.setVisibility(View.VISIBLE);
        } else if (progress >= 7000 && progress < 12000) {
            if (endAnimShownBlue) {
                return;
            }
            endAnimShownBlue = true;
            btn.startAnimation(getFadeAnimation());
            btn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
        } else if (progress >= 12000 && !closedCard) {
            if (endAnimShown) {
                return;
            }
            endAnimShown = true;
            bigCardLayout.startAnimation(getFadeAnimation());
            bigCardLayout.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.GONE);
            sourceLayout.setVisibility(View.GONE);
            commLayout.setMarqueeVisible(false);
        }
    }

    /**
     * Built once and shared by the button, the button row and the large card.
     */
    private Animation getFadeAnimation() {
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(0, 1);
            fadeAnimation.setDuration(500);
            fadeAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return fadeAnimation;
    }

    /**
     * Shrinks from 1.5 to 1.0 scale around the icon's center in 150 ms and keeps the final state
     * afterward.
     */
    private Animation getScaleAnimation() {
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration(150);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return scaleAnimation;
    }

    /**
     * Depth-first search in pre-order that returns the first descendant whose simple class name is
     * EmptyView, or null if there is none or the root is not a ViewGroup.
     */
    private View findEmptyView(View rootView) {
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View view = viewGroup.getChildAt(i);
                if ("EmptyView".equals(view.getClass().getSimpleName())) {
                    return view;
                }
                View found = findEmptyView(view);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
