/*
 * Exposes settings from a statically held FastH5Config through a lazily created singleton, and
 * supplies defaults when no config has been set or a size is not positive. setConfig ignores null
 * and logs an error, so an earlier config stays in place. Both static fields are volatile, which
 * lets the double-checked creation in getInstance publish a single instance across threads.
 */
package com.galdetix.fasth5.internal.config;

import com.galdetix.fasth5.FastH5Config;
import com.galdetix.fasth5.FastWebViewCreator;
import com.galdetix.fasth5.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SDKConfig {

    public static volatile FastH5Config config;

    public static volatile SDKConfig instance;

    public static void setConfig(FastH5Config fastH5Config){
        if (fastH5Config != null){
            config = fastH5Config;
        } else{
            Logger.logError("SDKConfig init fastH5Config is null");
        }
    }

    public static SDKConfig getInstance() {
        if (instance == null) {
            synchronized (SDKConfig.class) {
                if (instance == null) {
                    instance = new SDKConfig();
                }
            }
        }
        return instance;
    }

    public List<String> getAssetsPaths() {
        if (config == null){
            return new ArrayList<>();
        }
        return config.getAssetsPaths();
    }
    public int getCacheSize() {
        if (config != null && config.getCacheSize() > 0){
            return config.getCacheSize();
        }
        // Shifting 12 left by 20 gives 12 × 1,048,576 = 12,582,912, which is used when no config
        // is set or its size is zero or negative.
        return 12 << 20;
    }

    public List<String> getConfigUrls() {
        if (config != null){
            return config.getConfigUrls();
        }
        return new ArrayList<>();
    }

    public FastWebViewCreator getFastWebViewCreator() {
        if (config != null){
            return config.getFastWebViewCreator();
        }
        // Callers get null here when setConfig has not yet stored a config.
        return null;
    }

    public int getPoolSize() {
        if (config != null && config.getPoolSize() > 0){
            return config.getPoolSize();
        }
        return 4;
    }


    public boolean isDebug() {
        if (config != null){
            return config.isDebug();
        }
        return false;
    }

}
