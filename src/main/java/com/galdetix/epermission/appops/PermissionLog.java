/*
 * Gates every log call on the static enabled flag, which starts false, and writes under the
 * shared, mutable TAG only when enabled and the message is non-null. Each method returns the
 * android.util.Log result, or -1 when nothing was logged.
 */
package com.galdetix.epermission.appops;

import android.util.Log;

public class PermissionLog {

    /**
     * Process-wide switch that must be set to true before any message is emitted.
     */
    public static boolean enabled=false;
    public static String TAG = "EPermission";

    private PermissionLog(){}


    public static int info(String msg){
        int res=-1;
        if(enabled&&msg!=null){
            res= Log.i(TAG,msg);
        }
        return res;
    }

    public static int verbose(String msg){
        int res=-1;
        if(enabled&&msg!=null){
            res= Log.v(TAG,msg);
        }
        return res;
    }

    public static int warn(String msg){
        int res=-1;
        if(enabled&&msg!=null){
            res= Log.w(TAG,msg);
        }
        return res;
    }


    public static int debug(String msg) {
        int res=-1;
        if(enabled&&msg!=null){
            res= Log.d(TAG,msg);
        }
        return res;
    }


    public static int error(String msg) {
        int res=-1;
        if(enabled&&msg!=null){
            res= Log.e(TAG,msg);
        }
        return res;

    }
}
