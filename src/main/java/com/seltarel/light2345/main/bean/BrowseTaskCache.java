/*
 * Pairs a date string with an integer-to-integer count map, which starts empty rather than null.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.HashMap;

@NotProguard
public class BrowseTaskCache {
    public String cacheDate;
    public HashMap<Integer, Integer> reportCounts = new HashMap<>();
}
