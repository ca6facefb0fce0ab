/*
 * Captures the CommonResponse type with any payload, which reportTaskFinish uses for parsing.
 */
package com.seltarel.light2345.main.newwelfare.data

import com.alibaba.fastjson.TypeReference
import com.seltarel.light2345.baseservice.request.bean.CommonResponse

class AnyResponseType : TypeReference<CommonResponse<*>?>()
