/*
 * Puts two daily-task cards side by side as one HomeItem, with a shared flag that starts as
 * small-card.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class DoubleDailyTaskEntity implements HomeItem {
    public DailyTaskEntity rightEntity; // 位于右侧
    public DailyTaskEntity leftEntity; // 位于左侧
    public boolean isBigCard = false; // 默认小图
}
