package com.galdetix.business.task.protocol.profit.primeval;

/**
 * Registers the one listener that hears the native page ads loaded through the ad shell.
 */
public interface INativeClient {

    void registerListener(INativeListener listener);

    void unregisterListener();
}
