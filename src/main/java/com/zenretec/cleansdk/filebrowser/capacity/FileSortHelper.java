package com.zenretec.cleansdk.filebrowser.capacity;

/**
 * The orders that the file browser's queries sort by (see FileSortBuilder.getSortOrder).
 */
public class FileSortHelper {
    public enum SortMethod {
        name, size, date, type
    }
}
