/*
 * Application delegate that ties the feature modules together. onCreate publishes this instance as
 * a static singleton, registers an ActivityLifecycleTracker and the hot-patch helper, then
 * registers a fixed list of module delegates. Every module gets onCreate in every process. Then,
 * in the main process, each gets onCreateSelfThread; in any other process, each gets
 * onCreateNotMainProcess instead. onTrimMemory is passed on to all modules, and the tracker's
 * activities are exposed through the getters here.
 */
package com.seltarel.light2345.baseservice.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.galdetix.magician.entry.DefaultApplicationLike;
import com.seltarel.light2345.base.HomeApplicationLike;
import com.seltarel.light2345.shell.BuildConfig;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;
import com.seltarel.light2345.baseservice.service.MatrixServiceHelper;
import com.seltarel.light2345.baseservice.utils.ProcessUtils;
import com.seltarel.light2345.login.LoginApplicationLike;
import com.seltarel.light2345.player.PlayerApplicationLike;
import com.seltarel.light2345.push.PushApplicationLike;
import com.seltarel.light2345.share.ShareApplicationLike;

import java.util.ArrayList;

public abstract class BaseApplicationLike extends DefaultApplicationLike {
	/**
	 * Set in onCreate; getInstance returns null before that, for example during
	 * onBaseContextAttached.
	 */
	private static BaseApplicationLike mContext;
	protected Application mApplication;
	/**
	 * The order of registration is the order in which every callback loop below runs.
	 */
	private ArrayList<IApplicationLike> mAppLikeList = new ArrayList<>();

	private ActivityLifecycleTracker mLifecycleCallbacks;

	public static BaseApplicationLike getInstance() {
		return mContext;
	}

	public BaseApplicationLike(Application application, int tinkerFlags,
							   boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
							   long applicationStartMillisTime, Intent tinkerResultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
		this.mApplication = application;
	}

	protected abstract void createSelfProcess();

	@Override
	public void onBaseContextAttached(Context base) {
		super.onBaseContextAttached(base);
		// Installed while the base context is attached, before onCreate creates the module
		// delegates.
		MultiDex.install(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before init and the module callbacks, so code they run can already call
		// getInstance.
		mContext = this;
		init();
		autoRegister();
		boolean isMainProcess = ProcessUtils.isMainProcess(mApplication);
		// Matrix starts only in debug builds of the main process. createSelfProcess runs before
		// any module's onCreate.
		if (isMainProcess) {
			if (BuildConfig.DEBUG) {
				MatrixServiceHelper.initMatrix(mApplication);
			}
			createSelfProcess();
		}
		/**
		 * 所有module的onCreate回调
		 */
		callOnCreate(mApplication);
		// Main process order: createSelfProcess, then each module's onCreate, then each module's
		// onCreateSelfThread. In another process, createSelfProcess is skipped and
		// onCreateNotMainProcess follows onCreate.
		if (isMainProcess) {
			callOnCreateSelfThread(mApplication);
		} else {
			callOnCreateNotMainProcess(mApplication);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		callOnTrimMemory(level);
	}

	private void init() {
		mLifecycleCallbacks = new ActivityLifecycleTracker();
		// Registered during Application onCreate, before any activity can start, so the tracker's
		// started count begins from zero.
		mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
		// 热修复功能
		MagicianUpdateHelper.install(mApplication, this);
	}

	private void autoRegister() {
		// Five modules in a fixed order; every loop below visits them in this order.
		register(new HomeApplicationLike()); //首页模块
		register(new LoginApplicationLike()); //登录模块
		register(new PushApplicationLike());  //推送模块
		register(new ShareApplicationLike()); //分享模块
		register(new PlayerApplicationLike()); //播放器模块
	}

	/**
	 * Each getter returns null until onCreate has created the tracker.
	 */
	public Activity getCurrentLiveActivity() {
		return mLifecycleCallbacks == null ? null : mLifecycleCallbacks.getLiveActivity();
	}

	public Activity getOnCreateActivity() {
		return mLifecycleCallbacks == null ? null : mLifecycleCallbacks.getCreatedActivity();
	}

	public Activity getTopActivity() {
		return mLifecycleCallbacks == null ? null : mLifecycleCallbacks.getTopActivity();
	}

	/**
	 * Called from BaseActivity.onCreate; ignored if the tracker does not exist yet.
	 */
	public void setOnCreateActivity(Activity activity) {
		if (mLifecycleCallbacks != null) {
			mLifecycleCallbacks.setCreatedActivity(activity);
		}
	}

	private void register(IApplicationLike applicationLike) {
		mAppLikeList.add(applicationLike);
	}

	private void callOnCreate(Application app) {
		for (IApplicationLike applicationLike : mAppLikeList) {
			applicationLike.onCreate(app);
		}
	}

	private void callOnCreateNotMainProcess(Application application) {
		for (IApplicationLike applicationLike : mAppLikeList) {
			applicationLike.onCreateNotMainProcess(application);
		}
	}

	private void callOnCreateSelfThread(Application app) {
		for (IApplicationLike applicationLike : mAppLikeList) {
			applicationLike.onCreateSelfThread(app);
		}
	}

	private void callOnTrimMemory(int level) {
		for (IApplicationLike applicationLike : mAppLikeList) {
			applicationLike.onTrimMemory(level);
		}
	}
}
