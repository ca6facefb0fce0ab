package com.zalbevan.protocol;

import java.util.HashMap;

public interface ITrrsEventManager {
    String KEY = "key_trrs_event_manager";

    void postCommonTrrsEvent(HashMap<String, Object> params);
}
