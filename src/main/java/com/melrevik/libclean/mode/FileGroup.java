/*
 * Holds three FileEntry slots, for cache, temp and log files, any of which may be null.
 */
package com.melrevik.libclean.mode;

public class FileGroup {
    public FileEntry cacheEntry;
    public FileEntry tempEntry;
    public FileEntry logEntry;
}
