/*
 * Base screen for the app's FragmentActivity pages. onCreate records the activity with
 * BaseApplicationLike, sets the layout from getLayoutId, fills route fields and bound views, then
 * calls initViews. A handler that holds the activity only weakly delivers messages to
 * handleMessage2 and runs posted runnables; the sendMessage, postRunnable and delayed-dismiss
 * helpers all use it. Only one loading dialog is kept, in loadingDialog. Lifecycle methods report
 * trace points to LaunchManager, and a runnable set through setPendingRunnable runs on the next
 * onResume.
 */
package com.seltarel.light2345.baseservice.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.efs.sdk.launch.LaunchManager;
import com.seltarel.light2345.baseservice.service.PushServiceHelper;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.SoftKeyboardUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.view.LoadingDialog;

import java.lang.ref.WeakReference;

import popup.manager.core.PopupViewManager;

public abstract class BaseActivity extends FragmentActivity {

	private Unbinder unbinder;
	protected Context context;
	protected LoadingDialog loadingDialog;

	/**
	 * Holds the activity only weakly, so a message handled after the activity is collected is
	 * dropped instead of keeping it alive. onDestroy does not empty the queue;
	 * clearPendingMessages does.
	 */
	protected WeakActivityHandler handler = new WeakActivityHandler(this);

	/**
	 * A null token removes every pending message and runnable on this handler, including a
	 * scheduled delayed dismissal.
	 */
	protected void clearPendingMessages() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onPause() {
		// Any Throwable from the framework pause is caught and ignored here. onResume, onStop and
		// onDestroy use the same wrapping.
		try {
			super.onPause();
		} catch (Throwable e) {
		}

	}

	protected abstract int getLayoutId();

	protected abstract void initViews(@Nullable Bundle savedInstanceState);

	/**
	 * 获取当前页面的弹框
	 */
	public PopupViewManager getPopupViewManager() {
		/**
		 * 需要每个页面自己维护
		 */
		return null;
	}


	/**
	 * Gets each message sent through the sendMessage overloads, through WeakActivityHandler, as
	 * long as the activity is still reachable. Empty by default.
	 */
	protected void handleMessage2(Message msg) {
	}

	protected boolean isPageTraceEnabled() {
		return true;
	}

	/**
	 * Returning true makes onCreate stop right after the activity is registered. No layout is set,
	 * and injection, view binding and initViews are skipped, so context and unbinder stay null.
	 */
	protected boolean shouldSkipOnCreate() {
		return false;
	}

	protected boolean shouldReportPage() {
		return true;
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

	/**
	 * Every overload ends here. Example: sendMessage(5, 300) becomes sendMessage(5, null, 300) and
	 * is sent after 300 ms. A delay of 0 or less sends at once, and data is null when a shorter
	 * overload is used.
	 */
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

	public void showShortToast(String msg) {
		ToastUtils.showToast(msg);
	}

	public void showShortToast(int msgId) {
		ToastUtils.showToast(msgId);
	}

	public void showLongToast(String msg) {
		ToastUtils.showLongToast(msg);
	}

	public void showLongToast(int msgId) {
		ToastUtils.showLongToast(msgId);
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

	public void showLoadingDialog(int msgId) {
		showLoadingDialog(getString(msgId));
	}

	public void showLoadingDialog(String message, boolean cancelable) {
		showLoadingDialog(message, cancelable, true);
	}

	public void showLoadingDialog(String message, boolean cancelable, boolean dimBackground) {
		showLoadingDialog(message, cancelable, dimBackground, null);
	}


	public void showLoadingDialog(String message, boolean cancelable, boolean dimBackground, final DialogInterface.OnCancelListener cancelListener) {
		// Every shorter overload passes window type 2 here. So showLoadingDialog() gives a null
		// message, a dialog that cannot be cancelled, a dimmed background and no cancel listener.
		showLoadingDialog(message, cancelable, dimBackground, 2, cancelListener);
	}

	public void showLoadingDialog(String message, boolean cancelable, boolean dimBackground, int windowType, final DialogInterface.OnCancelListener cancelListener) {
		// The soft keyboard is hidden before the dialog appears.
		SoftKeyboardUtils.hideKeyboard(getCurrentFocus());
		// Any existing dialog is dismissed and dropped first, so a second call replaces the dialog
		// instead of stacking a new one on top.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = LoadingDialog.create(this, windowType);
		loadingDialog.setMessage(message, dimBackground);
		loadingDialog.setCancelable(cancelable);
		// One flag controls both the back-key cancel and the touch-outside cancel.
		loadingDialog.setCanceledOnTouchOutside(cancelable);
		if (cancelListener != null) {
			loadingDialog.setOnCancelListener(cancelListener);
		}
		loadingDialog.show();
	}

	/**
	 * The field stays set after dismissal; the next showLoadingDialog call dismisses it again and
	 * replaces it.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void dismissLoadingDialogDelayed() {
		// Default delay is 500 ms.
		dismissLoadingDialogDelayed(500);
	}

	public void dismissLoadingDialogDelayed(long delay) {
		// Runs through the handler, so clearPendingMessages cancels it. It reads loadingDialog
		// when it runs, so a dialog shown after scheduling is the one dismissed.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}, delay);

	}

	public void postRunnable(final Runnable runnable) {
		postRunnable(runnable, 0);
	}

	public void removeRunnable(final Runnable runnable) {
		handler.removeCallbacks(runnable);
	}

	/**
	 * A null runnable is ignored. A delay of 0 or less still posts to the queue instead of running
	 * at once.
	 */
	public void postRunnable(final Runnable runnable, long delay) {
		if (runnable != null) {
			if (delay > 0) {
				handler.postDelayed(runnable, delay);
			} else {
				handler.post(runnable);
			}
		}
	}

	private static class WeakActivityHandler extends Handler {
		private final WeakReference<BaseActivity> activityRef;

		WeakActivityHandler(BaseActivity activity) {
			activityRef = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = activityRef.get();
			if (activity != null) {
				activity.handleMessage2(msg);
			}
		}
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Traced before super.onCreate, so the mark comes before any framework or subclass setup.
		LaunchManager.onTracePage(this, "page_onCreate", true);
		super.onCreate(savedInstanceState);
		// Registered before the skip check, so even pages that skip setup become the tracker's
		// created activity.
		BaseApplicationLike.getInstance().setOnCreateActivity(this);
		if (shouldSkipOnCreate()) {
			return;
		}
		if (shouldReportPage()) {
			StatusBarUtil.setStatusBarMode(this, isPageTraceEnabled());
		}
		// The layout must be set before ButterKnife.bind can find views. Route fields are injected
		// before initViews, which can then read them.
		setContentView(getLayoutId());
		ARouter.getInstance().inject(this);
		unbinder = ButterKnife.bind(this);
		context = this;
		initViews(savedInstanceState);
		PushServiceHelper.onAppStart(this);
	}

	@Override
	protected void onStart() {
		LaunchManager.onTracePage(this, "page_onStart", true);
		super.onStart();
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Runs after super.onResume and is then cleared, so it fires once. If it throws, the
			// catch leaves pendingRunnable set and skips the trace call, so it runs again on the
			// next resume.
			if (pendingRunnable != null) {
				pendingRunnable.run();
				pendingRunnable = null;
			}
			LaunchManager.onTracePage(this, "page_onResume", false);
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onRestart() {
		LaunchManager.onTracePage(this, "page_onReStart", true);
		super.onRestart();
	}

	@Override
	protected void onStop() {
		try {
			LaunchManager.onTracePage(this, "page_onStop", true);
			super.onStop();
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		} catch (Throwable e) {
		}

		// Runs even if super.onDestroy threw, because only that call is wrapped. unbinder is null
		// when shouldSkipOnCreate returned true.
		StatusBarUtil.resetStatusBar(this);
		dismissLoadingDialog();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	public boolean isOffline() {
		// Negation of AppContextHolder.isContextSafe for this activity.
		return !AppContextHolder.isContextSafe(BaseActivity.this);
	}

	/**
	 * Holds at most one runnable. Setting another before a resume replaces the first, which then
	 * never runs.
	 */
	private Runnable pendingRunnable;

	public void setPendingRunnable(Runnable pendingRunnable) {
		this.pendingRunnable = pendingRunnable;
	}
}
