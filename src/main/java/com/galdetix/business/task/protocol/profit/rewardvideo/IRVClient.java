package com.galdetix.business.task.protocol.profit.rewardvideo;

import androidx.annotation.NonNull;

/**
 * Registers the one listener that hears the reward video ads loaded through the ad shell.
 */
public interface IRVClient {

    void registerListener(@NonNull IRVListener listener);

    void unregisterListener();
}
