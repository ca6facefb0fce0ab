/*
 * Data for the daily box popup: the reward amount and its type, plus a user type that selects the
 * new-user or returning-user text.
 */
package com.seltarel.light2345.main.newwelfare.dailybox

import java.io.Serializable

class DailyBoxEntity : Serializable {

    var rewardText: String? = null
    var reward: Float = 0.0f
    /**
     * 可能的奖励形式，1金币、2红包、3水滴
     */
    var rewardType = 1

    /**
     * 用户类型，1新用户，其余为老用户
     */
    var userType = 1

    /**
     * 是否是新用户
     */
    fun isNewer () : Boolean {
        return userType == 1
    }

}
