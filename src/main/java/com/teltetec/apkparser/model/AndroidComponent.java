package com.teltetec.apkparser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A component declared in a manifest: its class name and intent filters.
 */
public class AndroidComponent {
    public String name;
    public List<IntentFilter> intentFilters = new ArrayList<>();
}
