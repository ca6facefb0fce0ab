package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * One request to a network's SDK; T is what it loads, L the listener that hears about it.
 */
public interface IClientRequest<T, L extends ICloudLoadManager.CloudLoadListener<T>> {
    void request(ICloudLoadParam param, L listener);
}
