/*
 * Copies a JPush command message, with its cmd code, error code, text and extra Bundle, into a
 * library-owned type. toString lists the four fields for logs.
 */
package com.galdetix.pushlibrary.entity;

import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;

public class PushCommandMessage {
    public int cmd;

    public int errorCode;

    public String msg;

    public Bundle extra;

    @Override
    public String toString() {
        return "MCmdMessage{" +
                "cmd=" + cmd +
                ", errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                ", extra=" + extra +
                '}';
    }

    public static PushCommandMessage fromCmdMessage(CmdMessage oldCmdMessage) {
        PushCommandMessage message = new PushCommandMessage();
        // Null input leaves cmd and errorCode at 0 and msg and extra at null. Otherwise extra
        // refers to the same Bundle object as the source's.
        if (oldCmdMessage != null) {
            message.cmd = oldCmdMessage.cmd;
            message.errorCode = oldCmdMessage.errorCode;
            message.msg = oldCmdMessage.msg;
            message.extra = oldCmdMessage.extra;
        }
        return message;
    }
}
