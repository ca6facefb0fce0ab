package com.teltetec.apkparser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An intent-filter from a manifest: its actions, categories and data entries.
 */
public class IntentFilter {
    public List<String> actions = new ArrayList<>();
    public List<String> categories = new ArrayList<>();
    public List<IntentData> dataList = new ArrayList<>();

    /** One data entry: a scheme, or a host with its port (null when none is given). */
    public static class IntentData {
        public String scheme;
        public String host;
        public String port;
    }
}
