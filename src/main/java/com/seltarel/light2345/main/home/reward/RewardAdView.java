/*
 * A LinearLayout that shows a timed image ad inside an IRewardView host. show() keeps the ad info,
 * starts a countdown for the remaining seconds, loads the image, tracks exposure and syncs the
 * progress bar. Each tick writes adInfo.passedSeconds, so a countdown that is interrupted can
 * resume where it stopped. Both a finished countdown and a click go through recordShown, which
 * updates the ad's counters and asks the host to saveHistory; the host then moves on to another
 * popup. onDestroy cancels the timer and unbinds the views.
 */
package com.seltarel.light2345.main.home.reward;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.main.bean.RewardInfo;
import com.seltarel.light2345.utils.RouteHelper;

public class RewardAdView extends LinearLayout implements IRewardActionView {

	public static final String TAG = "RewardAdView";

	@BindView(R.id.iv_reward_img) ImageView mIvRewardImg;
	@BindView(R.id.progress_bar) ProgressBar mProgressBar;
	@BindView(R.id.tv_count_down) TextView mTvCountDown;

	private final IRewardView rewardView;
	private Unbinder unbinder;

	private RewardInfo.RewardAdInfo adInfo;
	private CountDownTimer countDownTimer;
	/**
	 * adInfo.passedSeconds at the moment the current countdown started; onTick adds the elapsed
	 * seconds to this base.
	 */
	private int startPassedSeconds = 0;
	private Context context;

	public RewardAdView(final Context context, @NonNull IRewardView rewardView) {
		super(context);
		this.context = context;
		this.rewardView = rewardView;
		bindViews();
	}

	private void bindViews() {
		unbinder = ButterKnife
				.bind(LayoutInflater.from(context).inflate(R.layout.main_view_reward_timer_ad, this, true));
		// A click routes to linkUrl only when one is set, always records the ad as shown, and
		// advances only if the host has a next popup; otherwise this view stays.
		setOnClickListener(new DebouncedClickListener() {
			@Override public void onDebouncedClick(final View v) {
				if (adInfo != null && !TextUtils.isEmpty(adInfo.linkUrl)) {
					EventTracker.track("", "", "", adInfo.sid, "", null);
					NavigationParams params = NavigationParams.builder().setContext(context).setPath(adInfo.linkUrl).build();
					RouteHelper.routeRequest(params);
				}
				recordShown();
				if (rewardView != null) {
					if (rewardView.hasNextAction()) { // 还有下一个弹窗, 优先下一个
						rewardView.showNext();
					}
				}
			}
		});
	}

	@Override public void show(@NonNull final RewardInfo.RewardAdInfo info) {
		adInfo = info;
		// The remaining time is showSeconds minus passedSeconds, for example 10 - 4 = 6 seconds;
		// noTimer ads never advance on their own.
		if (!info.noTimer) {
			startCountDown(adInfo.showSeconds - adInfo.passedSeconds);
		}
		RequestOptions options = GlideUtil.createSizedOptions(R.drawable.common_image_white_bg,
				GlideUtil.getErrorDrawableRes());
		GlideUtil.loadImageWithOptions(context, info.imgUrl, mIvRewardImg, options);
		EventTracker.track("", "", "", info.sid, "", null);

		if (rewardView != null) {
			onRewardTimeChanged(rewardView.getPassedSeconds(), rewardView.getCurrentTimerContent());
		}
	}

	private void startCountDown(final int seconds) {
		// Any earlier timer is cancelled so that only one countdown updates adInfo; zero or
		// negative remaining time finishes immediately.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (seconds <= 0) {
			onCountDownFinished();
			return;
		}
		startPassedSeconds = adInfo.passedSeconds;
		countDownTimer = new CountDownTimer(1000 * seconds, 1000) {
			@Override public void onFinish() {
				onCountDownFinished();
			}

			@Override public void onTick(final long millisUntilFinished) {
				// passed holds the whole seconds remaining. With seconds 6, a start of 4 and
				// millisUntilFinished 4500, it is 4, so passedSeconds becomes 4 + (6 - 4) = 6.
				int passed = (int) (millisUntilFinished / 1000);
				if (adInfo != null) {
					adInfo.passedSeconds = startPassedSeconds + (seconds - passed);
				}
			}
		};
		countDownTimer.start();
	}

	private void onCountDownFinished() {
		recordShown();
		if (rewardView != null) {
			rewardView.showNextOrDefault();
		}
	}

	/**
	 * showTimes never drops below 0, and passedSeconds resets so the next showing starts a full
	 * countdown before the host saves.
	 */
	private void recordShown() {
		if (adInfo != null) {
			if (adInfo.showTimes > 0) {
				adInfo.showTimes--;
			}
			adInfo.passedSeconds = 0;
			Logger.t(TAG).d("CountDownTimer, mInfo.passedSeconds=0");
			if (rewardView != null) {
				rewardView.saveHistory();
			}
		}
	}

	@Override public void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	/**
	 * Progress is the percentage of total reward time, for example 30 of 120 seconds gives 25;
	 * multiplying by 1.0 forces division in double, and a totalSeconds of 0 leaves the bar
	 * untouched.
	 */
	@Override public void onRewardTimeChanged(final long passedSeconds, final String text) {
		mTvCountDown.setText(text);
		if (rewardView != null) {
			long totalSeconds = rewardView.getRewardInfo().totalSeconds;
			if (totalSeconds != 0) {
				mProgressBar.setProgress((int) ((1.0 * passedSeconds) / totalSeconds * 100));
			}
		}
	}

	@Override public View getView() {
		return this;
	}
}
