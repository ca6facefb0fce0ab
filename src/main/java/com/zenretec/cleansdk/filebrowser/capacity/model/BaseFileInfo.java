package com.zenretec.cleansdk.filebrowser.capacity.model;

/**
 * A file found by the file browser.
 */
public class BaseFileInfo {
    public String fileName;
    public String path;
    public long fileSize;
    public boolean isDirectory;
    public int fileCount;
    public long modifiedDate;
    public boolean selected;
    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;
    public long dbId;
    public String mimeType;
}
