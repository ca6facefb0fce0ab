package com.seltarel.light2345.baseservice.event;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * An account change: type 1 user info, 2 Alipay bound, 3 WeChat bound, 4 avatar changed, 5 nickname
 * changed; code 200 is success.
 */
@NotProguard
public class StatusEvent {
    private final int type;
    private final int code;
    private final String msg;

    public StatusEvent(int type) {
        this(type, 200, "");
    }

    public StatusEvent(int type, int code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
