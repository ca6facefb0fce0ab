/*
 * Stores in the default shared preferences whether the keep-best-picture option is selected; the
 * setter writes synchronously, and the getter returns true when nothing has been saved yet.
 */
package com.zenretec.cleansdk.pic.similar;

import com.melrevik.libclean.utils.SharedPrefsUtils;

/**
 * Intro: 保存本次点击保留最优是否是选中状态
 *
 */
public class RetainBestPicConfig {
    private static final String KEY_RETAIN_BEST_PIC = "key_retaion_the_best_pic";
    public static void setRetainBestPic(boolean isRetain){
        SharedPrefsUtils.putSyncDefault(KEY_RETAIN_BEST_PIC, Boolean.valueOf(isRetain));
    }
    public static boolean isRetainBestPic(){
       return  SharedPrefsUtils.getDefaultValue(KEY_RETAIN_BEST_PIC, Boolean.valueOf(true)).booleanValue();
    }
}
