/*
 * Measures an app launch as five consecutive stage durations and reports them once the main screen
 * shows. The record methods are meant to run in order (app start, init, create, permission, ad
 * display, main display), each stamping the current time into its own field and zeroing it when
 * the gap from the previous stamp is out of range. A zeroed stage makes the next gap measure from
 * 0, which exceeds every limit, so the rest of the chain zeroes and recordMainDisplay returns
 * without reporting. A complete chain is checked by isLaunchTimingValid, sent by statisticsMain
 * and then cleared by resetTimes. Every record method does nothing before privacy consent.
 */
package com.seltarel.light2345.utils

import com.orhanobut.logger.Logger
import com.seltarel.light2345.baseservice.common.AppGlobals
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper
import com.seltarel.light2345.baseservice.utils.AppContextHolder
import com.seltarel.light2345.baseservice.utils.ProcessUtils
import kotlin.math.absoluteValue

/**
 * Desc: 启动APM 统计工具
 */
object LaunchApm {

    private val TAG = LaunchApm::class.java.simpleName

    private var appStartTime = 0L

    private var appInitTime = 0L

    private var createTime = 0L

    private var permissionTime = 0L

    private var adDisplayTime = 0L

    private var mainDisplayTime = 0L

    private var isHotLaunch = false

    /**
     * The limit is 5000 ms. The create gap uses it directly, the later stage gaps use ten times it
     * (50,000 ms), and the whole launch uses a thousand times it (5,000,000 ms).
     */
    private const val THRESHOLD_MS: Long = 5 * 1000

    @JvmStatic
    fun recordAppStart() {
        if (!AppGlobals.isAgreedPrivacy) {
            return
        }
        // Calls within 5 s of the last recorded start keep the earlier time. While appStartTime is
        // 0 the difference is the full epoch time, so the first call always records.
        if (System.currentTimeMillis() - appStartTime < THRESHOLD_MS) {
            return
        }
        appStartTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun recordAppInit() {
        if (!AppGlobals.isAgreedPrivacy) {
            return
        }
        appInitTime = System.currentTimeMillis()
        logInitFirstPage()
    }

    @JvmStatic
    fun recordCreate() {
        if (!AppGlobals.isAgreedPrivacy) {
            return
        }
        createTime = System.currentTimeMillis()
        val createCostTs = System.currentTimeMillis() - appInitTime
        Logger.t(TAG).e(">>>LaunchTime recordCreate: $createCostTs")
        if (createCostTs < 0 || createCostTs > THRESHOLD_MS) {
            //重置为 0，不做统计
            createTime = 0L
        }
    }

    @JvmStatic
    fun recordPermission() {
        if (!AppGlobals.isAgreedPrivacy) {
            return
        }
        permissionTime = System.currentTimeMillis()
        val permissionAndAdTs = System.currentTimeMillis() - createTime
        Logger.t(TAG).e(">>>LaunchTime recordPermission: $permissionAndAdTs")
        if (permissionAndAdTs < 0 || permissionAndAdTs > THRESHOLD_MS * 10) {
            //重置为 0，不做统计
            permissionTime = 0L
        }
    }

    @JvmStatic
    fun recordAdDisplay() {
        if (!AppGlobals.isAgreedPrivacy) {
            return
        }
        adDisplayTime = System.currentTimeMillis()
        val realAdTs = System.currentTimeMillis() - permissionTime
        Logger.t(TAG).e(">>>LaunchTime recordAdDisplay: $realAdTs")
        if (realAdTs < 0 || realAdTs > THRESHOLD_MS * 10) {
            //重置为 0，不做统计
            adDisplayTime = 0L
        }
    }

    @JvmStatic
    fun recordMainDisplay() {
        if (!AppGlobals.isAgreedPrivacy) {
            return
        }
        mainDisplayTime = System.currentTimeMillis()
        //只统计主界面渲染耗时
        val mainRenderTs = System.currentTimeMillis() - adDisplayTime
        Logger.t(TAG).e(">>>LaunchTime recordMainDisplay: $mainRenderTs display:$mainDisplayTime")
        if (mainRenderTs < 0 || mainRenderTs > THRESHOLD_MS * 10) {
            //重置为 0，不做统计
            mainDisplayTime = 0L
            return
        }
        //冷启动到首页渲染全流程完成，进行统计
        statisticsMain()
    }

    private fun statisticsMain() {
        if (!AppGlobals.isAgreedPrivacy) {
            return
        }
        if (!isLaunchTimingValid()) {
            return
        }
        //热启动无需统计 app启动到 application 创建耗时
        val appInitCost = if (isHotLaunch) 0L else appInitTime - appStartTime
        val pageCreateCost = createTime - appInitTime
        val agreeAndPermissionCost = permissionTime - createTime
        val adLoadOrInProgressCost = adDisplayTime - permissionTime
        val mainRenderCost = mainDisplayTime - adDisplayTime
        val eventMap = hashMapOf<String, String>()
        eventMap["App初始化"] = appInitCost.toString()
        eventMap["启动页展示"] = pageCreateCost.toString()
        eventMap["隐私政策&权限"] = agreeAndPermissionCost.toString()
        eventMap["广告展示"] = adLoadOrInProgressCost.toString()
        eventMap["登录页&主页展示"] = mainRenderCost.toString()

        Logger.t(TAG).e(">>>LaunchTime statisticsMain: $eventMap")

        WlbStatisticsHelper.sendEvent(AppContextHolder.application, "启动时长统计", eventMap)

        // The reset happens only after a send, so a chain that fails validation keeps its stamps
        // until they are overwritten.
        resetTimes()
    }

    private fun resetTimes() {
        appStartTime = 0L
        appInitTime = 0L
        createTime = 0L
        permissionTime = 0L
        adDisplayTime = 0L
        mainDisplayTime = 0L
        isHotLaunch = false
    }


    private fun logInitFirstPage() {
        val isHotLaunchTs = System.currentTimeMillis() - appStartTime
        //守护进程已激活或者 app 启动到 init 超过5秒 判断为热启动
        val hasDaemon = ProcessUtils.isAuxiliaryProcessRunning()
        // If appStartTime is still 0, the gap equals the current epoch time, so the launch counts
        // as hot.
        isHotLaunch = hasDaemon || isHotLaunchTs.absoluteValue > THRESHOLD_MS
        // appRunCost only feeds the log line below.
        val appRunCost = if (appStartTime != 0L) {
            appInitTime - appStartTime
        } else {
            0L
        }
        val logTag =
            StringBuilder().append(">>>LaunchTime initFirstPage: ").append(appRunCost).append(' ')
                .append("init: ").append(appInitTime).append(" (isHotLaunch:").append(isHotLaunch)
                .append(", hasDaemon:").append(hasDaemon).append(')').toString()
        Logger.t(TAG).e(logTag)
    }

    private fun isLaunchTimingValid(): Boolean {
        if (mainDisplayTime == 0L) {
            return false
        }
        // Hot launches are measured from init and cold ones from app start, and either span must
        // be positive and under 5,000,000 ms.
        val absoluteInterval = if (isHotLaunch) {
            mainDisplayTime - appInitTime
        } else {
            mainDisplayTime - appStartTime
        }
        if (isHotLaunch) {
            if (appInitTime == 0L || absoluteInterval <= 0 || absoluteInterval >= (THRESHOLD_MS * 1000)) {
                //异常数据和超时数据，热启动直接判断启动数据为无效
                return false
            }
        } else {
            if (appStartTime == 0L || absoluteInterval <= 0 || absoluteInterval >= (THRESHOLD_MS * 1000)) {
                //异常数据和超时数据，冷启动直接判断启动数据为无效
                return false
            }
        }

        return true
    }


}
