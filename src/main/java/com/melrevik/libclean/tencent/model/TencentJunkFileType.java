package com.melrevik.libclean.tencent.model;

/** One junk category of a scan (WeChat pictures, QQ cache, ...): its title, icon, size and state. */
public class TencentJunkFileType {

    protected String title;
    protected long size;
    protected int iconId;
    protected String desc;
    protected String dialogContent;
    protected long currentSize;
    protected long scanOldSize;
    protected int deleteStatus;
    protected boolean inEndAnim;
    protected String ignoredPathSegment;
    protected int type;
    protected int groupType;
    protected int realPositionInTencentContent;

    public TencentJunkFileType(String title, long size, int iconId, String desc, String dialogContent) {
        this.title = title;
        this.size = size;
        this.iconId = iconId;
        this.desc = desc;
        this.dialogContent = dialogContent;
    }

    public String getFileName() {
        return title;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getScanOldSize() {
        return scanOldSize;
    }

    public void setScanOldSize(long scanOldSize) {
        this.scanOldSize = scanOldSize;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public boolean isInEndAnim() {
        return inEndAnim;
    }

    public void setInEndAnim(boolean inEndAnim) {
        this.inEndAnim = inEndAnim;
    }

    public String getIgnoredPathSegment() {
        return ignoredPathSegment;
    }

    public void setIgnoredPathSegment(String ignoredPathSegment) {
        this.ignoredPathSegment = ignoredPathSegment;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRealPositionInTencentContent() {
        return realPositionInTencentContent;
    }

    public void setRealPositionInTencentContent(int position) {
        this.realPositionInTencentContent = position;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public boolean isEmpty() {
        return currentSize <= 0;
    }

    public void reset() {
        currentSize = 0;
        scanOldSize = 0;
        deleteStatus = 0;
        inEndAnim = false;
    }
}
