package com.zenretec.cleansdk.filebrowser.capacity;

import com.zenretec.cleansdk.filebrowser.capacity.model.BaseFileInfo;

/**
 * Told by the file browser what its scan finds.
 */
public interface FileScanListener {
    /** Files of the category modified within the scan's time window. */
    void findRecentFile(FileCategory category, BaseFileInfo... files);

    /** Every category has been scanned. */
    void onScanTaskFinish();

    /** The counts and sizes of these categories are ready. */
    void onScanDone(FileCategory... categories);

    void onDataChange(FileCategory category);
}
