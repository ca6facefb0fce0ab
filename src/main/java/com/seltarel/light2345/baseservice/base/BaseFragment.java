/*
 * Base fragment that inflates getLayoutId, binds views and calls initViews, then loads data
 * lazily. loadData runs when the fragment is both added and marked visible, whether that is seen
 * in onActivityCreated or in setUserVisibleHint. The dataLoaded flag stops setUserVisibleHint from
 * calling it again. A handler that holds the fragment weakly backs the message and runnable
 * helpers, and only one loading dialog is kept. Page visit and leave events go to
 * StatisticsDispatcher on resume, pause and hidden changes.
 */
package com.seltarel.light2345.baseservice.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.statistics.StatisticsDispatcher;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.view.LoadingDialog;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
	/**
	 * Null until onCreateView stores the host activity.
	 */
	protected Activity activity;
	private Unbinder unbinder;
	protected View rootView;
	/**
	 * Never reset here, so setUserVisibleHint loads at most once per instance unless a subclass
	 * clears this flag.
	 */
	protected boolean dataLoaded = false;
	/**
	 * Set true on resume and when shown, false when hidden; onPause leaves it unchanged.
	 */
	protected boolean isShown = false;
	protected WeakFragmentHandler handler = new WeakFragmentHandler(this);

	/**
	 * False before onCreateView has stored the activity, after the fragment is detached, and once
	 * the activity is finishing or destroyed. The toast helpers show nothing in those cases.
	 */
	protected boolean isActivityAlive() {
		return isAdded() && activity != null && !activity.isFinishing()
				&& !activity.isDestroyed();
	}

	/**
	 * Empty hook. dataLoaded is set before each call, so a call that throws still counts as
	 * loaded.
	 */
	public void loadData() {
	}

	protected void clearPendingMessages() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	protected void sendMessage(int what) {
		sendMessage(what, (Bundle) null);
	}

	protected void sendMessage(int what, long delay) {
		sendMessage(what, null, delay);
	}

	protected void sendMessage(int what, Bundle data) {
		sendMessage(what, data, 0);
	}

	protected void sendMessage(int what, Bundle data, long delay) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(data);
		if (delay > 0) {
			handler.sendMessageDelayed(msg, delay);
		} else {
			handler.sendMessage(msg);
		}
	}

	protected void removeMessages(int what) {
		handler.removeMessages(what);
	}

	protected void showShortToast(String msg) {
		if (isActivityAlive()) {
			ToastUtils.showLongToast(msg);
		}
	}

	public void showShortToast(int msgId) {
		if (isActivityAlive()) {
			ToastUtils.showLongToast(msgId);
		}
	}

	protected void showLongToast(String msg) {
		if (isActivityAlive()) {
			ToastUtils.showToast(msg);
		}
	}

	protected void showLongToast(int msgId) {
		if (isActivityAlive()) {
			ToastUtils.showToast(msgId);
		}
	}

	protected abstract int getLayoutId();

	protected abstract void initViews(@Nullable Bundle savedInstanceState);

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(getLayoutId(), container, false);
		// unbinder is assigned only here; onDestroyView uses it to unbind.
		unbinder = ButterKnife.bind(this, rootView);
		initViews(savedInstanceState);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Example: a fragment added while its hint is still the default true loads here. One
		// created with hint false waits for setUserVisibleHint(true).
		if (getUserVisibleHint()) {
			dataLoaded = true;
			loadData();
			Logger.d(this + "__onActivityCreated_loadData");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hint that arrives before the fragment is added is only stored by super;
		// onActivityCreated reads it later.
		if (!isAdded()) {
			return;
		}
		if (isVisibleToUser && !dataLoaded) {
			dataLoaded = true;
			loadData();
			Logger.d(this + "__setUserVisibleHint_loadData");
		}
	}

	protected void handleMessage(Message msg) {
	}

	/**
	 * 加载弹窗
	 * */
	protected LoadingDialog loadingDialog;
	public void showLoadingDialog(int msgId) {
		showLoadingDialog(getString(msgId));
	}

	public void showLoadingDialog() {
		showLoadingDialog((String) null);
	}

	public void showLoadingDialog(boolean cancelable) {
		showLoadingDialog(null, cancelable);
	}

	public void showLoadingDialog(String message) {
		showLoadingDialog(message, false);
	}

	public void showLoadingDialog(String message, boolean cancelable) {
		showLoadingDialog(message, cancelable, true);
	}

	public void showLoadingDialog(String message, boolean cancelable, boolean dimBackground) {
		// Replaces any existing dialog. If the activity is finishing, the old dialog is still
		// dismissed, but no new one is shown and the field stays null.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (activity.isFinishing()) return;
		loadingDialog = LoadingDialog.create(activity);
		loadingDialog.setMessage(message, dimBackground);
		loadingDialog.setCancelable(cancelable); // 控制是否能取消
		loadingDialog.setCanceledOnTouchOutside(cancelable);// 控制是否能取消
		loadingDialog.show();// 显示dialog
	}

	/**
	 * 隐藏加载弹窗
	 */
	public void dismissLoadingDialog() {
		// No isShowing check and the field is kept, so the next showLoadingDialog call dismisses
		// it again before replacing it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void dismissLoadingDialogDelayed(long delayMillis) {
		// Reads loadingDialog when it runs, and clearPendingMessages cancels it before then.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}, delayMillis);
	}

	public void postRunnable(final Runnable runnable) {
		postRunnable(runnable, 0);
	}

	public void removeRunnable(final Runnable runnable) {
		handler.removeCallbacks(runnable);
	}

	/**
	 * A null runnable is ignored; a delay of 0 or less posts to the queue instead of running at
	 * once.
	 */
	public void postRunnable(final Runnable runnable, final long delay) {
		if (runnable != null) {
			if (delay > 0) {
				handler.postDelayed(runnable, delay);
			} else {
				handler.post(runnable);
			}
		}
	}

	/**
	 * Holds the fragment weakly, so a message handled after the fragment is collected is dropped;
	 * handleMessage is empty by default.
	 */
	private static class WeakFragmentHandler extends Handler {
		private final WeakReference<BaseFragment> fragmentRef;

		WeakFragmentHandler(BaseFragment fragment) {
			fragmentRef = new WeakReference<BaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.handleMessage(msg);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dismissLoadingDialog();
		// Relies on onCreateView having run for this view, since that is the only place unbinder
		// is set.
		unbinder.unbind();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		isShown = !hidden;
		// Only here are exceptions from recording caught and printed; onPause and onResume call
		// the same dispatcher without a catch.
		try {
			if (!hidden) {
				StatisticsDispatcher.recordPageVisit(getContext(), this.getClass().getSimpleName());
			} else {
				StatisticsDispatcher.recordPageLeave(getContext(), this.getClass().getSimpleName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Uses the same simple class name as onHiddenChanged, so a fragment that is hidden and
		// then paused records two leave events.
		StatisticsDispatcher.recordPageLeave(getContext(), this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		isShown = true;
		StatisticsDispatcher.recordPageVisit(getContext(), this.getClass().getSimpleName());
	}

}
