// Stand-in for the JPush SDK command result (cn.jpush.android.api.CmdMessage).
package cn.jpush.android.api;

import android.os.Bundle;

import java.io.Serializable;

public class CmdMessage implements Serializable {
    public int cmd;
    public int errorCode;
    public String msg;
    /** Travels beside the message in the broadcast (a Bundle does not serialize). */
    public transient Bundle extra;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg=" + msg + '}';
    }
}
