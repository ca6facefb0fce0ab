/*
 * Keeps one process-wide set of tag strings in a static HashSet. Adding a duplicate has no effect,
 * and getTags returns the live set, not a copy.
 */
package com.seltarel.light2345.main.helper;

import java.util.HashSet;
import java.util.Set;

public class RequestTagRegistry {
    private static Set<String> tags = new HashSet<>();

    public static void addTag(String tag) {
        tags.add(tag);
    }

    public static void clearTags() {
        tags.clear();
    }

    public static Set<String> getTags() {
        return tags;
    }
}
