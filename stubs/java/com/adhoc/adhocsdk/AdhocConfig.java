// Stand-in for the AdhocSDK A/B testing configuration (com.adhoc.adhocsdk.AdhocConfig).
package com.adhoc.adhocsdk;

import java.util.HashMap;
import java.util.Map;

public class AdhocConfig {
    String appKey;
    final Map<String, String> customAttributes = new HashMap<>();
    boolean debugAssist;
    boolean multiProcess;
    boolean reportImmediately;

    public static AdhocConfig defaultConfig() {
        return new AdhocConfig();
    }

    public AdhocConfig appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public AdhocConfig addCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
        return this;
    }

    public AdhocConfig enableDebugAssist(boolean enable) {
        this.debugAssist = enable;
        return this;
    }

    public AdhocConfig supportMultiProcess() {
        this.multiProcess = true;
        return this;
    }

    public AdhocConfig reportImmediately() {
        this.reportImmediately = true;
        return this;
    }
}
