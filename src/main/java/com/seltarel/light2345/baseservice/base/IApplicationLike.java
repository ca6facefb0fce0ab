package com.seltarel.light2345.baseservice.base;

import android.app.Application;

/**
 * Application中的onCreate等回调方法
 */
public interface IApplicationLike {

    /**
     * Application的onCreate中调用的方法，仅在主进程调用
     */
    void onCreateSelfThread(Application application);

    /**
     * Application的onCreate中调用的方法，仅在非主进程调用
     */
    void onCreateNotMainProcess(Application application);

    /**
     * Application的onCreate中调用的方法
     */
    void onCreate(Application application);

    /**
     * Application的onTrimMemory中调用的方法
     */
    void onTrimMemory(int level);

}
