package com.melrevik.libclean.tencent.model;

/** One file found by a scan: where it is, when it was changed, how big it is, and its state on screen. */
public class WareFileInfo implements Cloneable {

    public String path;
    public long time;
    public long size;
    /** Selected on screen. */
    public boolean status;
    public boolean selected;
    public boolean hasDelete;
    public boolean isGift;
    private int exportStatus;

    public WareFileInfo() {
    }

    public WareFileInfo(String path, long time, long size) {
        this.path = path;
        this.time = time;
        this.size = size;
    }

    public int getExportStatus() {
        return exportStatus;
    }

    public void setExportStatus(int exportStatus) {
        this.exportStatus = exportStatus;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
