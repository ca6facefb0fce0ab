/*
 * Captures CommonResponse<NewWelfareEntity>, which requestWelfare passes to GsonTransformer to
 * parse the seven-day reply.
 */
package com.seltarel.light2345.main.newwelfare.data

import com.alibaba.fastjson.TypeReference
import com.seltarel.light2345.baseservice.request.bean.CommonResponse

class WelfareResponseType : TypeReference<CommonResponse<NewWelfareEntity>>()
