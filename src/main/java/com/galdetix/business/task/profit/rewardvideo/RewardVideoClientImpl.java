/*
 * Wraps an IRVListener in a RewardVideoLoadAdapter and registers it with LoadListenerRegistry as
 * the reward-video listener. The adapter sits in a static field shared by every instance, so each
 * new registration unregisters the previous one first. Any instance can then remove it. Registry
 * failures are printed and swallowed rather than rethrown.
 */
package com.galdetix.business.task.profit.rewardvideo;

import androidx.annotation.NonNull;

import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.shell.sdk.LoadListenerRegistry;
import com.galdetix.business.task.protocol.profit.rewardvideo.IRVClient;
import com.galdetix.business.task.protocol.profit.rewardvideo.IRVListener;

/**
 * <pre>
 *     desc : 激励视频监听注册::实现类
 * </pre>
 * @see IRVClient
 */
public class RewardVideoClientImpl implements IRVClient {

    private static Object adapter;

    @Override
    public void registerListener(@NonNull IRVListener listener) {
        try {
            if (adapter != null) {
                unregisterListener();
            }
            adapter = new RewardVideoLoadAdapter(listener);
            LoadListenerRegistry.registerRewardVideoListener((RewardVideoLoadListener) adapter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterListener() {
        try {
            if (adapter != null) {
                LoadListenerRegistry.unregisterRewardVideoListener((RewardVideoLoadListener) adapter);
                // Cleared after unregistering, so repeated calls are no-ops.
                adapter = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
