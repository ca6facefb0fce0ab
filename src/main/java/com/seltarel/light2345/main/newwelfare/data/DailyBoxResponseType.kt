/*
 * Captures the CommonResponse<DailyBoxEntity> type, which requestDailyBox passes to
 * GsonTransformer to parse the daily box reply.
 */
package com.seltarel.light2345.main.newwelfare.data

import com.alibaba.fastjson.TypeReference
import com.seltarel.light2345.baseservice.request.bean.CommonResponse
import com.seltarel.light2345.main.newwelfare.dailybox.DailyBoxEntity

class DailyBoxResponseType : TypeReference<CommonResponse<DailyBoxEntity>>()
