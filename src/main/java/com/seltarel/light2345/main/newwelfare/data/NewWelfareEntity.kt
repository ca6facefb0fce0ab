/*
 * Holds the seven-day welfare reply as serializable beans. SevenDaysAct carries the day, the user
 * type, the tasks, and today's and the next day's Box. The outer accessors read only sevenDaysAct
 * and choose by isAllFinish: once every task is done they show the next-day box and icon,
 * otherwise today's. A null sevenDaysAct makes each boolean check false, dayStr "0", shownTaskInfo
 * null and the icon the today chest.
 */
package com.seltarel.light2345.main.newwelfare.data

import android.text.TextUtils
import com.seltarel.light2345.R
import java.io.Serializable

class NewWelfareEntity : Serializable {
    var sevenDaysAct: SevenDaysAct? = null

    class SevenDaysAct : Serializable {
        var day: Int = 0
        /**
         * Defaults to 1, which isNewer reads as a new user.
         */
        var userType: Int = 1
        var taskTitle: String? = null
        var tasks: List<Task>? = null

        /**
         * 箱子是否领取
         */
        var boxReward: Boolean? = false

        /**
         * 任务是否完成
         */
        var isAllFinish: Boolean? = false
        var todayBox: Box? = null
        var nextDayBox: Box? = null
        var boxProgress: String? = null
    }

    class Task: Serializable {
        var name: String? = null
        var reward: Int = 0
        var rewardType: Int = 1
        var image: String? = null
        var num: Int = 0
        var progress: Int = 0
        var isFinish: Boolean = false
        var url: String? = null
        var taskTag: String? = null

        /**
         * The tag is compared exactly through TextUtils.equals, so a null taskTag gives false.
         */
        fun isNewUserTask(): Boolean {
            return TextUtils.equals(taskTag, "xq_newer_watch_video")
        }

        fun isRewardVideoTask(): Boolean {
            return TextUtils.equals(taskTag, "xq_rewarded_video")
        }

        /**
         * 返回当前任务的任务位置
         */
        val taskPosition: String?
            get() = when (taskTag) {
                "2345yueduzhuan" -> "ydan"
                "2345sszq" -> "ssan"
                "xq_newer_watch_video" -> "gkxsjcan"
                "xq_rewarded_video" -> "kspan"
                "third_app_dtzq" -> "dtan"
                else -> null
            }

        /**
         * 是否达到倒数第二
         */
        fun isPreFinish(): Boolean {
            // With num 5, an unfinished task at progress 4 gives true and at progress 3 gives
            // false; with num 0, any unfinished task gives true.
            return !isFinish && progress >= num - 1
        }
    }

    class Box : Serializable {

        /**
         * 奖励
         */
        var reward: String? = null

        /**
         * 奖励文字
         */
        var rewardText: String? = null

        /**
         * 奖励类型
         */
        var rewardType: Int = 1
    }


    /**
     * 是否是新手
     */
    val isNewer: Boolean
        get() = sevenDaysAct?.userType == 1


    /**
     * 是否老用户第一天
     */
    val isOldUserFirstDay: Boolean
        get() = sevenDaysAct?.userType == 2 && sevenDaysAct?.day == 1


    /**
     * 是否可以开始宝箱
     */
    fun canOpenBox(): Boolean {
        // boxReward must be exactly false, so a null boxReward means the box cannot be opened.
        return sevenDaysAct?.isAllFinish == true && sevenDaysAct?.boxReward == false
    }

    fun welfareBottomIcon(): Int {
        return if (sevenDaysAct?.isAllFinish == true) {
            R.drawable.main_icon_task_new_chest_next_day
        } else {
            R.drawable.main_icon_task_new_chest_today
        }
    }

    /**
     * Shows "0" when sevenDaysAct is missing.
     */
    val dayStr: String
        get() = (sevenDaysAct?.day ?: 0).toString()

    fun shownTaskInfo(): Box? {
        return if (sevenDaysAct?.isAllFinish == true) {
            sevenDaysAct?.nextDayBox
        } else {
            sevenDaysAct?.todayBox
        }
    }
}
