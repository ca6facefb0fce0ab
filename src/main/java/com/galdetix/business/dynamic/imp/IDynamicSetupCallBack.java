package com.galdetix.business.dynamic.imp;

/**
 * Results of setting templates up from the assets and of updating them from the remote config,
 * for all modules or for one.
 */
public interface IDynamicSetupCallBack {
    void setupSuccess(String module);

    void setupFailed(String message);

    void setupModuleFailed(String module, String message);

    void updateSuccess(String module);

    void updateFailed(String message);

    void updateModuleFailed(String module, String message);
}
