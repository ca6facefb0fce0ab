package com.zenretec.cleansdk.filebrowser.capacity.model;

/**
 * A file found by the file browser. The media scans fill id, name, size, duration and
 * dateModified; the file label reads fileName, fileSize, filePath and modifiedDate; records made
 * from a file (FileBrowserUtil.createFileInfo) carry both.
 */
public class BaseFileInfo {
    public int id;
    public String name;
    public long size;
    public int duration;
    public long dateModified;
    public String filePath;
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
