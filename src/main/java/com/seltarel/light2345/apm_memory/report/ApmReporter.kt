/*
 * Sends memory monitoring events to Umeng analytics through MobclickAgent and logs each one under
 * the tag "MemoryApm". The constants are the event ids and attribute keys that callers pass to
 * reportEvent.
 */
package com.seltarel.light2345.apm_memory.report

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.umeng.analytics.MobclickAgent

/**
 * @Description 内存优化上报
 */
object ApmReporter {
    /**
     * The next five keys group together with this one as finish event data: GC count and time,
     * blocking GC count and time, and device memory.
     */
    const val memoryFinish = "apm_memory_finish"
    const val finishGcCount = "apm_finish_gc_count"
    const val finishGcTime = "apm_finish_gc_time"
    const val finishGcBlockCount = "apm_finish_gc_block_count"
    const val finishGcBlockTime = "apm_finish_gc_block_time"
    const val finishMemoryPhone = "apm_finish_memory_phone"

    /**
     * These three keys relate to clearing memory: the event itself, its details and any exception.
     */
    const val clearMemory = "apm_clear_memory"
    const val clearInfo = "apm_clear_info"
    const val clearException = "apm_clear_exception"

    /**
     * These keys cover trim memory reports, as in ApmMemoryCallback.onTrimMemory: the event, the
     * starting memory, the trim level and the current tab.
     */
    const val trimMemory = "apm_trim_memory"
    const val initMemory = "apm_init_memory"
    const val trimLevel = "apm_trim_level"
    const val currentTab = "apm_current_tab"
    const val timePrefix = "time_"

    const val max85Memory = "apm_85_max_memory"


    /**
     * Java内存信息=Java总内存使用+Java分配对象内存+JNI使用分配内存+Cursor对象内存使用
     */
    const val javaPss = "apm_java_pss"

    /**
     * 总内存信息=JavaMemory+Graphics+Stack+Native+Code+Private Other+System
     */
    const val totalPss = "apm_total_pss"

    /**
     * Native内存（包括glAllocations）+Malloc
     * 内存总数（包括Native内存和Java对象内存）PSS
     */
    const val pssMemory = "apm_pss_memory"
    /**
     * page总内存
     */
    const val pageMemory = "apm_page_memory"
    /**
     * 实际手机内存使用占比
     */
    const val usageMemory = "apm_usage_memory"

    @JvmStatic
    fun reportEvent(context: Context?, event: String?, map: Map<String, String>?) {
        // Without a context or a non-empty event name nothing is sent or logged.
        if (context == null || TextUtils.isEmpty(event)) {
            return
        }
        // A null or empty map sends the event with no attributes, so callers never need to build
        // an empty map.
        if (map == null || map.isEmpty()) {
            MobclickAgent.onEvent(context, event)
            Log.i("MemoryApm", ">>ApmReport event：" + event)
        } else {
            MobclickAgent.onEvent(context, event, map)
            Log.i("MemoryApm", ">>ApmReport event：" + event + ", map：" + map)
        }
    }
}
