package com.zenretec.cleansdk.filebrowser.capacity.model;

/**
 * Number and total size of the files of one category.
 */
public class CategoryStats {
    public long count;
    public long size;
}
