/*
 * Contract for a provider that MatrixServiceHelper initializes with the Application.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMatrixService extends IProvider {
    void initMatrix(Application application);
}
