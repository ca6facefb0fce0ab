/*
 * Event value object carrying an integer config type, which is 0 unless given.
 */
package com.seltarel.light2345.event;

public class FetchConfigSuccessEvent {
    public int configType;

    public FetchConfigSuccessEvent() {
        configType = 0;
    }

    public FetchConfigSuccessEvent(int type) {
        configType = type;
    }
}
