/*
 * Plain data for the exit dialog, reached through CloudConfig.exitDialog; it has no logic.
 */
package com.seltarel.light2345.cloud.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class ExitDialogData {

    /**
     * 图片链接
     */
    public String imgUrl;
    /**
     * 是否显示图片，显示：true；不显示：false
     */
    public boolean isShow;
    /**
     * 过期时间
     */
    public long expiredTime;

}
