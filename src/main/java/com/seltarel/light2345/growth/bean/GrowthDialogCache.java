/*
 * Holds a dialog's id as a string and its period, copied from a response entry; a null entry
 * leaves windowType null and interval zero.
 */
package com.seltarel.light2345.growth.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/******************************************
 * 类描述：转化弹窗缓存
 * 类名称：GrowthDialogCache
 ******************/
@NotProguard
public class GrowthDialogCache {
    public String windowType;
    public long interval;

    public GrowthDialogCache(GrowthDialogResponse.GrowthDialogData data){
        if(data == null){
            return;
        }
        windowType = String.valueOf(data.dialogId);
        interval = data.period;
    }

    public GrowthDialogCache() {

    }
}
