/*
 * Called with a key once a related timestamp has been saved.
 */
package com.seltarel.light2345.growth.callback;

public interface GrowthSaveTimeStampCallBack {
    //  保存相关时间戳的 回调
    void onSaveComplete(String key);
}
