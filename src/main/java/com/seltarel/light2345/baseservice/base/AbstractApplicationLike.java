/*
 * Base module delegate: it stores the Application in onCreate and leaves the other-process and
 * trim-memory hooks empty, so a subclass must implement only the main-process hook.
 */
package com.seltarel.light2345.baseservice.base;

import android.app.Application;

public abstract class AbstractApplicationLike implements IApplicationLike {

    /**
     * Null until onCreate runs. BaseApplicationLike calls onCreate before onCreateSelfThread, so
     * it is already set inside that hook.
     */
    protected Application mContext;

    /**
     * Application的onCreate中调用的方法，仅在主进程调用
     */
    @Override
    public abstract void onCreateSelfThread(Application application);

    /**
     * Application的onCreate中调用的方法，仅在非主进程调用
     */
    @Override
    public void onCreateNotMainProcess(Application application) {

    }

    /**
     * Application的onCreate中调用的方法
     */
    @Override
    public void onCreate(Application application) {
        mContext = application;
    }

    /**
     * Application的onTrimMemory中调用的方法
     */
    @Override
    public void onTrimMemory(int level) {

    }
}
