/*
 * Shows the reward popup without a transition animation, starting from the RewardInfo and type
 * passed through the intent extras. initViews inflates a header that matches the type. It then
 * either asks the ad SDK for a native ad, whose results come back through WeakLoadListener to
 * onAdLoaded or onAdFailed, or it binds the ad carried in RewardInfo. Each binder puts a fresh
 * container from createAdContainer into stub and routes ad clicks to handleAdClick or
 * handleAppAdClick. Those handlers report the click, set finished and close. finish() reports a
 * close event only while finished is still false.
 */
package com.seltarel.light2345.main.home.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.main.bean.RewardInfo;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 奖励弹窗
 */
public class RewardActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = "RewardActivity";

	/**
	 * 领取成功
	 */
	public static final int TYPE_SUCCESS = 0;
	/**
	 * 没有奖励可领取
	 */
	public static final int TYPE_RECEIVED = 1;

	/**
	 * Intent extra keys; start writes them and initViews(Bundle) reads them back.
	 */
	public static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_REWARD = "extra_reward";

	@BindView(R.id.ll_layout)
	LinearLayout layout;
	@BindView(R.id.iv_close)
	View closeView;
	@BindView(R.id.line)
	View lineView;
	@BindView(R.id.view_empty)
	View emptyView;
	@BindView(R.id.btn_read)
	View btnRead;
	@BindView(R.id.iv_header_gold)
	ImageView ivHeaderGold;
	@BindView(R.id.stub)
	LinearLayout stub;

	/**
	 * Most recently created ad container; it is null until createAdContainer runs, and hideAdViews
	 * hides it.
	 */
	private ViewGroup adContainer;
	/**
	 * SDK ad kept by onAdLoaded so the btn_read click can act on it for adType 1; it stays null if
	 * loading failed or has not finished.
	 */
	private ICloudNative cloudNative;
	// 是否点击操作，如:跳转,点击下载等
	private boolean finished;

	/**
	 * TYPE_SUCCESS or TYPE_RECEIVED from the intent; a missing extra reads as 0, which is
	 * TYPE_SUCCESS.
	 */
	private int rewardType;
	private RewardInfo rewardInfo;

	/**
	 * Values compared with ICloudNative.getImageMode in onAdLoaded: 3 and 4 bind the big layout, 2
	 * and 5 the three-image layout, and 1 the small one.
	 */
	private static final int IMAGE_MODE_SMALL = 1;
	private static final int IMAGE_MODE_THREE_IMG = 2;
	private static final int IMAGE_MODE_BIG_IMG = 3;
	private static final int IMAGE_MODE_BIG_IMG_ALT = 4;
	private static final int IMAGE_MODE_THREE_IMG_ALT = 5;

	/**
	 * Does nothing when the caller's context fails AppContextHolder.isContextSafe or rewardInfo is
	 * null; the (0, 0) transition removes the open animation.
	 */
	public static void start(Activity act, int type, RewardInfo rewardInfo) {
		if (!AppContextHolder.isContextSafe(act) || rewardInfo == null) {
			return;
		}
		Intent intent = new Intent(act, RewardActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_REWARD, rewardInfo);
		act.startActivity(intent);
		act.overridePendingTransition(0, 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reward;
	}

	@Override
	protected void initViews(@Nullable Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A missing reward extra closes the screen at once, and because finished is still false
		// that finish() also sends the close report.
		rewardType = intent.getIntExtra(EXTRA_TYPE, 0);
		rewardInfo = (RewardInfo) intent.getSerializableExtra(EXTRA_REWARD);
		if (rewardInfo == null) {
			finish();
			return;
		}
		initViews();
	}

	private void initViews() {
		// Every type other than TYPE_SUCCESS gets the rule header.
		int headerLayoutId = (rewardType == RewardActivity.TYPE_SUCCESS) ? R.layout.main_reward_suc_header : R.layout.main_reward_rule_header;
		View headerView = LayoutInflater.from(this).inflate(headerLayoutId, null);
		// Index 0 places the header above the children already in the layout.
		layout.addView(headerView,0);
		closeView.setOnClickListener(this);
		btnRead.setOnClickListener(this);

		updateHeader(headerView);

		RewardInfo info = rewardInfo;
		// 1: SDK native ad, 2: ad configured in RewardInfo
		if (info.adType == 1) {
			// emptyView serves as a placeholder while the SDK loads; onAdLoaded hides it on
			// success, and hideAdViews hides it on failure or when the SDK is not initialized.
			if (MobAdsSdkHelper.isInitialized()) {
				emptyView.setVisibility(View.VISIBLE);
				loadLockAd();
			} else {
				hideAdViews();
			}
		} else if (info.adType == 2) {
			bindAppAd(info);
		}
	}

	/**
	 * For TYPE_SUCCESS the gold text is "+" plus receivedAmount, so 50 shows "+50"; TYPE_RECEIVED
	 * fills the rule text with maxGoldAmount; any other type changes nothing.
	 */
	private void updateHeader(View headerView) {
		if(rewardType == TYPE_SUCCESS) {
			ivHeaderGold.setImageResource(R.drawable.main_home_reward_success);
			TextView tvGold = headerView.findViewById(R.id.tv_gold);
			tvGold.setText("+" + rewardInfo.receivedAmount);
		}else if(rewardType == TYPE_RECEIVED){
			ivHeaderGold.setImageResource(R.drawable.main_home_reward_received);
			TextView tvContent = headerView.findViewById(R.id.tv_rule_content);
			tvContent.setText(getString(R.string.reward_time_intro,rewardInfo.maxGoldAmount));

		}
	}

	private void bindAppAd(final RewardInfo info) {
		// The container joins stub before the ad is checked, so hideAdViews can still hide it when
		// the ad or its imgUrl is missing; btnRead is hidden in both cases.
		createAdContainer(R.layout.main_reward_item_app_big);
		stub.addView(adContainer);
		if (btnRead != null) {
			btnRead.setVisibility(View.GONE);
		}
		if (info.ad != null && !TextUtils.isEmpty(info.ad.imgUrl)) {
			RewardInfo.RewardAd ad = info.ad;
			ImageView iv = adContainer.findViewById(R.id.iv_ad_big);
			GlideUtil.loadImageWithPlaceholder(this, ad.imgUrl, iv);
			adContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAppAdClick(info);
				}
			});
			reportExposure(ad.sid);
		} else {
			hideAdViews();
		}
	}

	/**
	 * The SDK container is used when one is returned, otherwise a plain FrameLayout; inflating
	 * with the container as root attaches the layout to it. Each call replaces adContainer.
	 */
	private void createAdContainer(@LayoutRes int layoutId) {
		adContainer = CloudSdkManager.createGdtContainer(this);
		if (adContainer == null) {
			adContainer = new FrameLayout(this);
		}
		LayoutInflater.from(this).inflate(layoutId, adContainer);
	}

	private void loadLockAd() {
		// The weak listener keeps the pending SDK request from holding this activity; results
		// arrive through onAdLoaded or onAdFailed.
		NativeLoadListener listener = new WeakLoadListener(this);
		MobAdsSdkHelper.loadNativeAdBySense(getString(R.string.moabads_stage_reward_adId), "lock", 1, listener);
	}

	/**
	 * The close button and a missing extra reach this with finished false and send the close
	 * report; ad clicks go through markFinishedAndFinish and skip it.
	 */
	@Override public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
		if (!finished) {
			reportClose();
		}
	}

	private void reportExposure(String sid) {
		String pagefrom = rewardType == TYPE_SUCCESS ? "" : "";
		sendEvent("", "", pagefrom, sid, "");
		WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "", "", "", pagefrom, sid, null);
	}

	/**
	 * Every click sends one event pair; a download click first sends an extra pair.
	 */
	private void reportClick(boolean download, String sid) {
		if (download) {
			sendEvent("", "", rewardType == TYPE_SUCCESS ? "" : "", sid, "");
			WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "", "", "", rewardType == TYPE_SUCCESS ? "" : "", sid, null);
		}
		sendEvent("", "", rewardType == TYPE_SUCCESS ? "" : "", sid, "");
		WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "", "", "", rewardType == TYPE_SUCCESS ? "" : "", sid, null);
	}

	private void reportClose() {
		sendEvent("", "", rewardType == TYPE_SUCCESS ? "" : "", "", "");
		WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "", "", "", rewardType == TYPE_SUCCESS ? "" : "");
	}

	/**
	 * Builds one statistics event from the five fields and sends it.
	 */
	public void sendEvent(String module, String page, String location, String sid, String event) {
		StatisticsBuilderImpl.create()
				.module(module)
				.page(page)
				.location(location)
				.sid(sid)
				.event(event)
				.send();
	}

	/**
	 * Only the first result is used. An image mode outside 1 to 5 keeps the ad in cloudNative and
	 * hides emptyView, but binds no view.
	 */
	private void onAdLoaded(List<? extends ICloudNative> results) {
		Logger.t(TAG).d(" requestBizAd, onSuccess");
		if (results == null || results.size() <= 0) {
			hideAdViews();
		} else {
			ICloudNative ad = results.get(0);
			if (ad == null) {
				hideAdViews();
			} else {
				emptyView.setVisibility(View.GONE);
				cloudNative = ad;
				int imgMode = ad.getImageMode();
				if (imgMode == IMAGE_MODE_BIG_IMG || imgMode == IMAGE_MODE_BIG_IMG_ALT) {
					bindBigImgAd(ad);
				} else if (imgMode == IMAGE_MODE_THREE_IMG || imgMode == IMAGE_MODE_THREE_IMG_ALT) {
					bindThreeImgAd(ad);
				} else if (imgMode == IMAGE_MODE_SMALL) {
					bindSmallAd(ad);
				}
			}
		}
	}

	private void hideAdViews() {
		if (adContainer != null) {
			adContainer.setVisibility(View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		if (btnRead != null) {
			btnRead.setVisibility(View.GONE);
		}
		if (lineView != null) {
			lineView.setVisibility(View.GONE);
		}
	}

	private void onAdFailed(Throwable error) {
		Logger.t(TAG).d(" requestBizAd, onFail");
		hideAdViews();
	}

	private void bindBigImgAd(final ICloudNative ad) {
		if (ad == null) {
			return;
		}
		createAdContainer(R.layout.main_reward_item_big_img);
		stub.addView(adContainer);

		TextView tvTitle = adContainer.findViewById(R.id.tv_ad_title);
		TextView tvAdvertiser = adContainer.findViewById(R.id.tv_ad_advertiser);
		ImageView ivBigImg = adContainer.findViewById(R.id.iv_ad_big);
		tvTitle.setText(ad.getTitle());
		String desp = ad.getDescription();
		desp = TextUtils.isEmpty(desp) ? "" : desp;
		tvAdvertiser.setText(getString(R.string.reward_biz_advertiser, desp));
		// try to show download button
		if (ad.isDownload()) {
			TextView tv = adContainer.findViewById(R.id.tv_ad_download);
			tv.setVisibility(View.VISIBLE);
		}
		// The URL stays null when the ad has no images, and that null is handed to GlideUtil.
		String url = null;
		List<String> imgList = ad.getImageList();
		if (imgList != null && imgList.size() > 0) {
			url = imgList.get(0);
		} else {
			imgList = ad.getImageList();
			if (imgList != null && imgList.size() > 0) {
				url = imgList.get(0);
			}
		}
		GlideUtil.loadImageWithPlaceholder(this, url, ivBigImg);

		// The SDK receives the whole container, and its click callback is the only path from this
		// layout to handleAdClick.
		ad.registerViewForInteraction(adContainer, null, null, new ICloudNative.CloudNativeInteractionListener() {
			@Override public void onShow(@Nullable final View view) {
				// do nothing
			}

			@Override public void onClick(@Nullable final View view) {
				handleAdClick(ad);
			}
		});

		reportExposure("");
	}

	private void bindThreeImgAd(final ICloudNative ad) {
		if (ad == null) {
			return;
		}
		createAdContainer(R.layout.main_reward_three_item);
		stub.addView(adContainer);

		TextView tvTitle = adContainer.findViewById(R.id.tv_ad_title);
		TextView tvAdvertiser = adContainer.findViewById(R.id.tv_ad_advertiser);
		ImageView ivThree0 = adContainer.findViewById(R.id.iv_ad_three0);
		ImageView ivThree1 = adContainer.findViewById(R.id.iv_ad_three1);
		ImageView ivThree2 = adContainer.findViewById(R.id.iv_ad_three2);

		tvTitle.setText(ad.getTitle());
		String desp = ad.getDescription();
		desp = TextUtils.isEmpty(desp) ? "" : desp;
		tvAdvertiser.setText(getString(R.string.reward_biz_advertiser, desp));

		// try to show download button
		if (ad.isDownload()) {
			TextView tv = adContainer.findViewById(R.id.tv_ad_download);
			tv.setVisibility(View.VISIBLE);
		}

		// One image view is shown per available URL, up to three; for example, two URLs make
		// ivThree0 and ivThree1 visible, and any URLs past the third are ignored.
		List<String> imgList = ad.getImageList();
		if (imgList != null) {
			int size = imgList.size();
			if (size > 0) {
				ivThree0.setVisibility(View.VISIBLE);
				GlideUtil.loadImageWithPlaceholder(this, imgList.get(0), ivThree0);
			}
			if (size > 1) {
				ivThree1.setVisibility(View.VISIBLE);
				GlideUtil.loadImageWithPlaceholder(this, imgList.get(1), ivThree1);
			}
			if (size > 2) {
				ivThree2.setVisibility(View.VISIBLE);
				GlideUtil.loadImageWithPlaceholder(this, imgList.get(2), ivThree2);
			}
		}

		ad.registerViewForInteraction(adContainer, null, null, new ICloudNative.CloudNativeInteractionListener() {
			@Override public void onShow(@Nullable final View view) {
				// do nothing
			}

			@Override public void onClick(@Nullable final View view) {
				handleAdClick(ad);
			}
		});

		reportExposure("");
	}

	private void bindSmallAd(final ICloudNative ad) {
		if (ad == null) {
			return;
		}
		createAdContainer(R.layout.main_reward_small_item);
		stub.addView(adContainer);

		TextView tvTitle = adContainer.findViewById(R.id.tv_ad_title);
		TextView tvAdvertiser = adContainer.findViewById(R.id.tv_ad_advertiser);
		ImageView ivThree0 = adContainer.findViewById(R.id.iv_ad_small);

		tvTitle.setText(ad.getTitle());
		String desp = ad.getDescription();
		desp = TextUtils.isEmpty(desp) ? "" : desp;
		tvAdvertiser.setText(getString(R.string.reward_biz_advertiser, desp));

		// try to show download button
		if (ad.isDownload()) {
			TextView tv = adContainer.findViewById(R.id.tv_ad_download);
			tv.setVisibility(View.VISIBLE);
		}

		// Only the first image URL is used for the small layout.
		List<String> imgList = ad.getImageList();
		if (imgList != null) {
			int size = imgList.size();
			if (size > 0) {
				GlideUtil.loadImageWithPlaceholder(this, imgList.get(0), ivThree0);
			}
		}

		ad.registerViewForInteraction(adContainer, null, null, new ICloudNative.CloudNativeInteractionListener() {
			@Override public void onShow(@Nullable final View view) {
				// do nothing
			}

			@Override public void onClick(@Nullable final View view) {
				handleAdClick(ad);
			}
		});

		reportExposure("");
	}

	/**
	 * Reports with the ad's download flag, so download ads send the extra event pair, then closes
	 * without a close report.
	 */
	private void handleAdClick(ICloudNative ad) {
		if (ad == null) {
			return;
		}
		reportClick(ad.isDownload(), "");
		markFinishedAndFinish();
	}

	private void markFinishedAndFinish() {
		finished = true;
		finish();
	}

	/**
	 * When info.ad is null nothing happens and the popup stays open; otherwise linkUrl is handed
	 * to DeepLinkLauncher as the navigation session before closing.
	 */
	private void handleAppAdClick(final RewardInfo info) {
		if (info.ad != null) {
			reportClick(false, info.ad.sid);
			NavigationParams params = NavigationParams.builder().setContext(RewardActivity.this).setPath(info.ad.linkUrl).build();
			DeepLinkLauncher.getInstance().setSession(params);
			markFinishedAndFinish();
		}
	}

	@Override public void onClick(final View v) {
		int id = v.getId();
		if(id == R.id.iv_close){
			finish();
		}else if (id == R.id.btn_read){
			// Copied to a local, which shadows the field within this branch.
			RewardInfo rewardInfo = this.rewardInfo;
			if (rewardInfo != null) {
				String sid = "";
				if (rewardInfo.adType == 1) {
					// Before an SDK ad has loaded the ad click is skipped, but the event below is
					// still sent with an empty sid.
					if (cloudNative != null) {
						handleAdClick(cloudNative);
					}
				} else if (rewardInfo.adType == 2) {
					handleAppAdClick(rewardInfo);
					sid = rewardInfo.ad != null ? rewardInfo.ad.sid : "";
				}
				sendEvent("", "", rewardType == TYPE_SUCCESS ? "" : "", sid, "");
				WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "", "", "", rewardType == TYPE_SUCCESS ? "" : "", sid, null);
			}

		}
	}

	/**
	 * A static class holds no implicit reference to the activity; callbacks are dropped once the
	 * activity is collected or fails AppContextHolder.isContextSafe.
	 */
	private static class WeakLoadListener implements NativeLoadListener {
		private WeakReference<RewardActivity> activityRef = null;

		public WeakLoadListener(RewardActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override public void onLoaded(final List<? extends ICloudNative> results) {
			RewardActivity t = activityRef.get();
			if (AppContextHolder.isContextSafe(t)) {
				t.onAdLoaded(results);
			}
		}

		@Override public void onError(final CloudError error) {
			RewardActivity t = activityRef.get();
			if (AppContextHolder.isContextSafe(t)) {
				// The SDK error becomes an Exception carrying its message, or an empty message
				// when error is null.
				t.onAdFailed(new Exception(error == null ? "" : error.getMessage()));
			}
		}
	}

}
