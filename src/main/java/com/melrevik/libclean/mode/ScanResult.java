/*
 * Adds file groups, a total size, and safety and recommendation flags to BaseResult.
 */
package com.melrevik.libclean.mode;

import java.util.List;

public class ScanResult extends BaseResult {
    public List<FileGroup> groups;

    public boolean isSafe;
    public boolean isRecommended;
    public long totalSize;
}
