package com.seltarel.light2345.webview.bean;

/**
 * One news channel of the read task; readNumber is filled from the pages read today.
 */
public class ChannelModel {
    public String type;
    public int readNumber;
}
