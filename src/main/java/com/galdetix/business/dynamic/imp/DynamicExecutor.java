package com.galdetix.business.dynamic.imp;

/**
 * Sets templates up from the app's assets and checks the remote config for newer ones.
 */
public interface DynamicExecutor {
    void setup();

    void setup(IDynamicSetupCallBack callBack);

    void checkUpdate();

    void checkUpdate(IDynamicSetupCallBack callBack);

    void checkUpdate(String module, IDynamicSetupCallBack callBack);
}
