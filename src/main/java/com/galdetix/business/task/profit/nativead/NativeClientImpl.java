/*
 * Wraps an INativeListener in a NativeLoadAdapter and registers it with LoadListenerRegistry as
 * the native page listener. A new registration first unregisters the previous adapter. The static
 * field is shared by all instances, so any instance can remove the adapter. Registry errors are
 * printed and swallowed.
 */
package com.galdetix.business.task.profit.nativead;

import com.zalbevan.shell.sdk.LoadListenerRegistry;
import com.galdetix.business.task.protocol.profit.primeval.INativeClient;
import com.galdetix.business.task.protocol.profit.primeval.INativeListener;

/**
 * <pre>
 *     desc : 原生广告监听注册::实现类
 * </pre>
 * @see INativeClient
 */
public class NativeClientImpl implements INativeClient {

    private static NativeLoadAdapter adapter;

    @Override
    public void registerListener(INativeListener listener) {
        try {
            if (adapter != null) {
                unregisterListener();
            }
            adapter = new NativeLoadAdapter(listener);
            LoadListenerRegistry.registerNativePageListener(adapter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterListener() {
        try {
            if (adapter != null) {
                LoadListenerRegistry.unregisterNativePageListener(adapter);
                adapter = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
