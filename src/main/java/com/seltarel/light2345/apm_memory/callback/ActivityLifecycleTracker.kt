/*
 * Ties activity lifecycle events to page memory tracking. onActivityCreated stores the hash of the
 * newest activity, and onActivityResumed fetches that activity's page from ApmMemoryManager and
 * names it after the activity. It sets the page to state 1 when the resumed activity is that
 * newest one, then starts screen memory sampling with a repeat of 4000 and 2. The other callbacks
 * do nothing.
 */
package com.seltarel.light2345.apm_memory.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.seltarel.light2345.apm_memory.ApmMemoryManager
import com.seltarel.light2345.apm_memory.entity.ApmPage

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Shared between the two callbacks, so a resume is matched against the most recent creation.
     */
    var lastActivityHash = 0
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        lastActivityHash = if (activity != null) activity.hashCode() else -1
    }

    override fun onActivityResumed(activity: Activity) {
        val activityHash = if (activity != null) activity.hashCode() else 0
        val page = ApmMemoryManager.obtainPage(if (activity != null) activity.hashCode() else 0, 0)
        // Renames the page on every resume, so a reused page record always carries the current
        // activity's class name.
        page.resetPageName(activity)
        // 刚创建的activity首次resume时进入准备状态
        if (activityHash == lastActivityHash) {
            page.apmState = 1
        }
        ApmMemoryManager.getInstance().startScreenMemoryTask()
        ApmMemoryManager.getInstance().startScreenMemoryRepeat(4000, 2)
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
