/*
 * Starts the provider at "/matrix/service" with the Application. The provider is cached after the
 * first successful lookup. Every call made while it is missing logs an error and does nothing.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;

public class MatrixServiceHelper {
    private static final String TAG = "m4nh";
    private static IMatrixService matrixService;

    private static IMatrixService getMatrixService() {
        if (matrixService == null) {
            // Cast without an instanceof check, so an unexpected type from the route throws here.
            matrixService = (IMatrixService) ARouter.getInstance().build("/matrix/service").navigation();
        }
        if (matrixService == null) {
            Logger.t(TAG).e("MatrixService getService is null");
        }
        return matrixService;
    }

    public static void initMatrix(Application application) {
        IMatrixService service = getMatrixService();
        if (service != null) {
            service.initMatrix(application);
        }
    }
}
