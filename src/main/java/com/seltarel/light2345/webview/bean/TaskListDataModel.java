package com.seltarel.light2345.webview.bean;

import java.util.List;

/**
 * The read-task list: its rules hold the channels.
 */
public class TaskListDataModel {
    public Rules rules;

    public static class Rules {
        public List<ChannelModel> channels;
    }
}
