/*
 * File record whose natural order is by size, largest first.
 */
package com.melrevik.libclean.mode;

public class FileEntry implements Comparable<FileEntry> {

    public String path;
    public long size;
    public long modifiedTime;
    public boolean isSelected;

    @Override
    public int compareTo(FileEntry another) {
        // A null argument compares as equal instead of throwing.
        if (another == null) {
            return 0;
        }
        if (size > another.size) return -1;
        else if (size < another.size) return 1;
        else return 0;
    }
}
