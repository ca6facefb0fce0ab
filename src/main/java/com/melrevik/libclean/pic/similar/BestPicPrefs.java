/*
 * Reads and writes one boolean flag in the default shared preferences under a fixed key, reading
 * true when it was never set and writing through putSyncDefault.
 */
package com.melrevik.libclean.pic.similar;

import com.melrevik.libclean.utils.SharedPrefsUtils;

public class BestPicPrefs {
    private static final String KEY = "key_retaion_the_best_pic";

    public static boolean isKeepBestPic() {
        return SharedPrefsUtils.getDefaultValue(KEY, Boolean.valueOf(true)).booleanValue();
    }
    
    public static void setKeepBestPic(boolean keepBest) {
        SharedPrefsUtils.putSyncDefault(KEY, Boolean.valueOf(keepBest));
    }
}
