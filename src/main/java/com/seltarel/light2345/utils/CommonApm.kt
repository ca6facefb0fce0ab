/*
 * Collects timestamped events per page type in memory and reports per-step durations once a flow
 * finishes. recordEvent appends (event, now) pairs to a per-type list, but only after privacy
 * consent, and a START_TIME_KEY event first trims older data through trimToStartTime. finishReport
 * turns the list into event-to-milliseconds strings, sends them under the type's report name and
 * then drops that type's list.
 */
package com.seltarel.light2345.utils

import android.util.SparseArray
import com.orhanobut.logger.Logger
import com.seltarel.light2345.baseservice.common.AppGlobals
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper
import com.seltarel.light2345.baseservice.utils.AppContextHolder

//收集通用的 APM 数据并上报

object CommonApm {

    private val TAG = CommonApm::class.java.simpleName

    const val START_TIME_KEY = "start_time"

    const val TYPE_HOME = 1

    const val TYPE_GAME = 2

    const val TYPE_WELFARE = 3


    /**
     * The lists keep insertion order, which finishReport relies on to compute each event's gap
     * from the one before it.
     */
    private val apmPool by lazy {
        SparseArray<ArrayList<Pair<String, Long>>>()
    }

    @JvmStatic
    fun recordEvent(type: Int, event: String) {
        if (!AppGlobals.isAgreedPrivacy) {
            return
        }
        if (event == START_TIME_KEY) {
            trimToStartTime(type)
        }
        if (apmPool[type] == null) {
            apmPool.put(type, ArrayList())
        }
        apmPool[type].add(event to System.currentTimeMillis())
    }

    @JvmStatic
    fun trimToStartTime(type: Int) {
        if (!apmPool[type].isNullOrEmpty()) {
            val reversedEventList = apmPool.get(type)
            // Keeps only the events up to and including the last start marker when that marker is
            // not first, so [A, START, B] becomes [A, START]. A marker in last place empties the
            // list instead, and a marker at index 0 or no marker leaves the list unchanged.
            val lastStartIndex = reversedEventList.indexOfLast { it.first == START_TIME_KEY }
            if (lastStartIndex > 0) {
                if (lastStartIndex + 1 >= reversedEventList.size) {
                    apmPool[type].clear()
                    return
                }
                apmPool.put(type, ArrayList(reversedEventList.slice(0..lastStartIndex)))
            }
        }
    }

    @JvmStatic
    fun finishReport(type: Int) {
        val reportName = getReportName(type) ?: return
        if (!AppGlobals.isAgreedPrivacy) {
            return
        }
        if (apmPool[type].isNullOrEmpty()) return

        var previousTime = 0L
        val eventsMap = hashMapOf<String, String>()
        for ((event, time) in apmPool[type]) {
            // The start event reports its own timestamp, and each later event reports milliseconds
            // since the previous one, so START at 1000 then LOADED at 1300 gives LOADED=300. A
            // repeated event name overwrites its earlier entry.
            val costTime = if (event == START_TIME_KEY) {
                time
            } else {
                time - previousTime
            }
            //时间统计错误则放弃上报
            if (time <= 0 || costTime < 0) return

            eventsMap[event] = costTime.toString()
            previousTime = time
        }

        // Without a start marker nothing is sent and the list is kept for a later call.
        if (!eventsMap.containsKey(START_TIME_KEY)) {
            return
        }

        Logger.t(TAG).e(">>>finishReport apmData:${apmPool[type]} \n$reportName:$eventsMap")

        WlbStatisticsHelper.sendEvent(AppContextHolder.application, reportName, eventsMap)

        clearApmData(type)
    }

    private fun clearApmData(type: Int) {
       // Type 0 clears every type.
       if (type == 0) apmPool.clear() else apmPool.remove(type)
    }

    private fun getReportName(type: Int): String? = when (type) {
        TYPE_HOME -> "性能_打开首页"
        TYPE_GAME -> "性能_打开果园游戏"
        TYPE_WELFARE -> "性能_打开福利中心"
        else -> null
    }


    object PageEvents {
        const val ACTIVITY_INSTALL_TAG = "activity-install-v5"
        const val PAGE_LOAD_START = "页面加载开始"
        const val PAGE_LOADED = "页面加载完成"
    }

    object HomeEvents{
        const val HOME_LIST_LOADED = "首页列表加载完成"
        const val HOME_LIST_VISIBLE: String = "首页列表可见"
    }


}
