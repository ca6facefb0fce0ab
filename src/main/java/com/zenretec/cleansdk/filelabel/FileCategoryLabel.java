/*
 * Copies every field of a base file record into a subclass that adds a category, a relative-time
 * text taken from the modified date, and a key built from the split path. `label` joins the
 * category and the time text into one string.
 */
package com.zenretec.cleansdk.filelabel;

import android.text.TextUtils;

import com.melrevik.libclean.utils.FilePathUtils;
import com.zenretec.cleansdk.datetime.RelativeTimeFormat;
import com.zenretec.cleansdk.filebrowser.capacity.FileCategory;
import com.zenretec.cleansdk.filebrowser.capacity.model.BaseFileInfo;

public class FileCategoryLabel extends BaseFileInfo {
    public FileCategory category;
    public String timeText;
    public String typeKey;

    public FileCategoryLabel(BaseFileInfo base, FileCategory category) {
        this.category = category;
        // With a null base, only `category` is set, and `timeText` and `typeKey` stay null, so
        // `label` returns an empty string.
        if (base == null) {
            return;
        }
        this.fileName = base.fileName;
        this.fileSize = base.fileSize;
        this.fileCount = base.fileCount;

        this.filePath = base.filePath;
        this.mimeType = base.mimeType;
        this.isDirectory = base.isDirectory;

        this.canRead = base.canRead;
        this.canWrite = base.canWrite;
        this.isHidden = base.isHidden;

        this.selected = base.selected;
        this.dbId = base.dbId;
        this.modifiedDate = base.modifiedDate;

        timeText = RelativeTimeFormat.formatRelativeTime(modifiedDate);
        String[] names = FilePathUtils.splitPath(filePath);
        // `typeKey` is set only when `splitPath` yields exactly two parts, joined with no
        // separator; in every other case it stays null.
        if (names != null && names.length == 2) {
            typeKey = names[0] + names[1];
        }
    }


    public String label() {
        if (TextUtils.isEmpty(timeText) || category == null) {
            return "";
        }
        // Uses `category`'s `toString`; for example, a category printing `IMAGE` with time text
        // `3天前` gives `IMAGE_3天前`.
        return category + "_" + timeText;
    }

}
