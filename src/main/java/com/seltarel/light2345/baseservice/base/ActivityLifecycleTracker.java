/*
 * Follows activity lifecycle events for the whole app. It counts started activities to get a
 * static background flag, and it remembers three activities: the last resumed one, the one
 * BaseActivity records in onCreate, and the top one. Each reference is cleared when that same
 * activity pauses or is destroyed. BaseApplicationLike registers one instance and exposes its
 * getters. When the started count goes from 0 to 1, a recent-package broadcast is sent.
 */
package com.seltarel.light2345.baseservice.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.seltarel.light2345.baseservice.utils.PackageAddedBroadcaster;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
	private Activity liveActivity;
	private Activity topActivity;
	private Activity createdActivity;

	private int startedCount;
	/**
	 * Static, so isInBackground needs no instance. It starts false, so it reads false before any
	 * activity has started.
	 */
	private static boolean inBackground;

	public static boolean isInBackground() {
		return inBackground;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
        startedCount++;
        // Example: the count going from 0 to 1 sets false and sends the broadcast on the next
        // line. Going from 1 to 2 only sets false.
        inBackground = startedCount == 0;
        if(startedCount == 1){
        	PackageAddedBroadcaster.broadcastRecentPackages();
        }
	}

	@Override
	public void onActivityResumed(Activity activity) {
		liveActivity = activity;
		// liveActivity is cleared on pause but topActivity only on destroy, so topActivity can
		// still point to a paused activity.
		topActivity = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (liveActivity == activity) {
			liveActivity = null;
		}

	}

	@Override
	public void onActivityStopped(Activity activity) {
        startedCount--;
        // Example: with two activities started, stopping one leaves 1 (still foreground); stopping
        // the last leaves 0 and sets the flag to true.
        inBackground = startedCount == 0;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// References are compared by identity, so a reference is cleared only if the destroyed
		// activity is the one stored, not an older instance.
		if (topActivity == activity) {
			topActivity = null;
		}
		if (liveActivity == activity) {
			liveActivity = null;
		}

		if (createdActivity == activity) {
			createdActivity = null;
		}
	}

	public void setCreatedActivity(Activity activity) {
		createdActivity = activity;
	}

	public Activity getCreatedActivity() {
		return createdActivity;
	}

	public Activity getLiveActivity() {
		return liveActivity;
	}

	public Activity getTopActivity() {
		return topActivity;
	}
}
