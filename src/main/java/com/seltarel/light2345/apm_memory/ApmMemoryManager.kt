/*
 * Collects app memory figures and sends them as events through ApmReporter. One lazily built
 * instance holds a single shared ApmPage: init registers lifecycle and trim-memory callbacks,
 * startScreenMemoryTask samples PSS every 90 seconds, and startScreenMemoryRepeat takes a burst of
 * samples to measure how much one page grew. reportFinish cancels both coroutine jobs, then
 * reports final usage, GC statistics and whether the latest periodic sample was above 85% heap
 * usage. Instances must come from getInstance, because only its initializer assigns apmCallbacks.
 */
package com.seltarel.light2345.apm_memory

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration

import com.seltarel.light2345.apm_memory.callback.ActivityLifecycleTracker
import com.seltarel.light2345.apm_memory.callback.ApmMemoryCallback
import com.seltarel.light2345.apm_memory.entity.ApmPage
import com.seltarel.light2345.apm_memory.report.ApmReporter
import com.seltarel.light2345.apm_memory.util.MemoryInfoUtils

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ApmMemoryManager {
    //页面信息实体类
    private val currentPage = ApmPage()
    private var application: Application? = null
    fun getCurrentPage(): ApmPage {
        return currentPage
    }

    //上报次数计数
    private var tickCount = 0

    /**
     * 是否开启检测
     */
    var isEnabled: Boolean = false

    /**
     * Assigned only in the companion's lazy initializer; copy-on-write lets onTrimMemory iterate
     * while callbacks are added or removed.
     */
    private lateinit var apmCallbacks: CopyOnWriteArrayList<ApmMemoryCallback>

    //开始检测任务
    private var screenMemoryJob: Job? = null

    //防止高频采集
    private val values = LongArray(2)

    /**
     * With enable null or false nothing is registered and application stays null.
     */
    fun init(application: Application?, enable: Boolean?) {
        isEnabled = enable ?: false
        if (!isEnabled) return
        this.application = application
        application?.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        application?.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onTrimMemory(level: Int) {
                for (callback in apmCallbacks) {
                    callback?.onTrimMemory(level)
                }
                // TRIM_MEMORY_UI_HIDDEN fires whenever the UI goes to the background, so it is not
                // reported, though callbacks still receive every level.
                if (level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    ApmReporter.reportEvent(application, "apm_trim_memory", hashMapOf("apm_trim_level" to level.toString()))
                }
            }

            override fun onConfigurationChanged(newConfig: Configuration) {}
            override fun onLowMemory() {}
        })
        ApmReporter.reportEvent(application, "apm_init_memory", null)
    }

    //90s启动一次上报
    private val delayMillis = 90 * 1000L
    fun startScreenMemoryTask() {
        // A second call while the job runs is ignored, so only one periodic sampler exists.
        if (screenMemoryJob?.isActive == true) return
        screenMemoryJob = GlobalScope.launch(Dispatchers.IO) {
            // delayMillis is a positive constant, so the loop ends only when the job is cancelled
            // during delay.
            while (delayMillis > 0) {
                val pssInfo = MemoryInfoUtils.pssInfo
                reportPss(pssInfo)
                delay(delayMillis)
                // The first sample is labelled time_0, the one 90 s later time_1, and so on.
                tickCount++
            }
        }
    }

    //停止检测任务
    fun stop() {
        // Resetting here makes the next periodic task start its labels at time_0 again.
        tickCount = 0
        screenMemoryJob?.cancel()
        repeatJob?.cancel()
    }

    private var highMemory = false
    private fun reportPss(pssInfo: IntArray) {
        val timeTag = "time_${tickCount}"
        val usage = MemoryInfoUtils.getHeapUsageRatio()
        // Only the latest sample counts: a ratio of 0.9 followed by 0.5 leaves the flag false.
        highMemory = usage > 0.85
        val pssMap = hashMapOf(
            "apm_total_pss" to MemoryInfoUtils.roundUp(pssInfo[0], 10),
            "apm_java_pss" to MemoryInfoUtils.roundUp(pssInfo[1], 10),
            "apm_usage_memory" to usage.toString()
        )
        ApmReporter.reportEvent(
            application, "apm_pss_memory",
            pssMap
        )
        // These two events key the value by timeTag, so each tick lands in its own field.
        ApmReporter.reportEvent(
            application, "apm_total_pss",
            hashMapOf(
                timeTag to (pssMap["apm_total_pss"] ?: "")
            )
        )
        ApmReporter.reportEvent(
            application, "apm_java_pss",
            hashMapOf(
                timeTag to (pssMap["apm_java_pss"] ?: "")
            )
        )
    }

    private fun reportPageMemory(pssInfo: IntArray) {
        val value = currentPage.apmMemoryIncrease
        val name = currentPage.pageName()
        // The key is the page name, suffixed with subPageId when positive (for example name_3);
        // the value is the growth set by startScreenMemoryRepeat.
        ApmReporter.reportEvent(
            application, "apm_page_memory",
            hashMapOf(
                (if (currentPage.subPageId > 0) "${name}_${currentPage.subPageId}" else name) to MemoryInfoUtils.roundUp(
                    value, 5
                )
            )
        )
    }

    fun reportFinish() {
        if (!isEnabled) return
        stop()
        val usage = MemoryInfoUtils.memoryUsage
        val gc = MemoryInfoUtils.gcStats
        ApmReporter.reportEvent(
            application, "apm_memory_finish",
            hashMapOf(
                "apm_finish_memory_phone" to usage,
                "apm_finish_gc_count" to gc[0],
                "apm_finish_gc_time" to gc[1],
                "apm_finish_gc_block_count" to gc[2],
                "apm_finish_gc_block_time" to gc[3],
            )
        )
        // Sent in addition to the finish event when the last periodic sample exceeded 0.85.
        if (highMemory) {
            ApmReporter.reportEvent(
                application, "apm_85_max_memory", null
            )
        }
    }

    /**
     * 单位时间高频采集内存
     */
    fun startScreenMemoryRepeat(delay: Long, times: Int) {
        // Non-positive arguments are ignored; a valid call cancels any running burst first.
        if (delay <= 0 || times <= 0) return
        repeatJob?.cancel()
        repeatJob = GlobalScope.launch(Dispatchers.IO) {
            // An iteration samples only when isRateLimited with a 2 s window returns false; a
            // skipped first or last iteration also skips its state change.
            repeat(times) { count ->
                if (!MemoryInfoUtils.isRateLimited(values, 2 * 1000L)) {
                    val pssInfo = MemoryInfoUtils.pssInfo
                    // With times 3, a baseline of 100000 and a last sample of 112000, the page
                    // moves 1→2→3 and 12000 is reported. With times 1, count 0 takes this branch,
                    // so nothing is reported.
                    if (count == 0) {
                        // 1：准备采集，2：采集中，0：空闲，3：采集完成
                        if (currentPage.apmState == 1) {
                            currentPage.apmMemoryFirst = pssInfo[0]
                            currentPage.apmState = 2
                        } else {
                            currentPage.apmState = 0
                        }
                    } else if (count == times - 1 && currentPage.apmState == 2) {
                        currentPage.apmMemoryIncrease = pssInfo[0] - currentPage.apmMemoryFirst
                        currentPage.apmState = 3
                        reportPageMemory(pssInfo)
                    }
                }
                // The delay also follows the last sample, so a burst lasts times × delay.
                delay(delay)
            }
        }
    }

    private var repeatJob: Job? = null


    fun addCallback(callback: ApmMemoryCallback?) {
        // Null and already present callbacks are ignored, comparing with equals.
        if (callback != null && !apmCallbacks.contains(callback)) {
            apmCallbacks.add(callback)
        }
    }

    fun removeCallback(callback: ApmMemoryCallback?) {
        // Passing null removes every callback.
        if (callback == null) {
            apmCallbacks.clear()
        } else {
            apmCallbacks.remove(callback)
        }
    }

    companion object {
        @JvmStatic
        fun obtainPage(pageHash: Int, subPageId: Int): ApmPage {
            // The shared page is changed in place, so other fields such as apmState carry over
            // from the previous page.
            return instance.value.currentPage.apply {
                this.pageHash = pageHash
                this.subPageId = subPageId
            }
        }

        /**
         * SYNCHRONIZED guarantees a single instance even when first reached from several threads.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApmMemoryManager().apply {
                apmCallbacks = CopyOnWriteArrayList<ApmMemoryCallback>()
            }
        }

        @JvmStatic
        fun getInstance() = instance.value
    }
}
