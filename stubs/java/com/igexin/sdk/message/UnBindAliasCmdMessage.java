// Stand-in for the Getui push SDK command result (com.igexin.sdk.message.UnBindAliasCmdMessage).
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    private final String sn;

    public UnBindAliasCmdMessage(String sn) {
        super(10011);
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }
}
