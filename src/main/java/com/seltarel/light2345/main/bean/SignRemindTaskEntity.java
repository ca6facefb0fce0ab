package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * @Description : 签到提醒开关（MainApi.getSignNoticeSwitch 的返回数据）
 */
@NotProguard
public class SignRemindTaskEntity {
}
