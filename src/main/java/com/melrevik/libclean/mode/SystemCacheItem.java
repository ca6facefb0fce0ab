/*
 * A SelectableItem for cache data, with child items, a system flag, a label and a path.
 */
package com.melrevik.libclean.mode;

import java.util.List;

public class SystemCacheItem extends SelectableItem{

    public static final String SYSTEM_CACHE_PACKAGE = "com.android.system.cache";
    public static final String ADSDK_NAME = "adsdk";

    public List<SelectableItem> children;

    public boolean isSystem;
    public String label;
    public String path;

}
