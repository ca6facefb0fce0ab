/*
 * Contract for the provider that ActivationServiceHelper calls only on first launch.
 */
package com.seltarel.light2345.baseservice.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IActivationService extends IProvider {
    void registerReport();
    void activationReport();
}
