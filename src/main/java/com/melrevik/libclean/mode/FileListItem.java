/*
 * A PathItem that also carries WareFileInfo entries and a summary text.
 */
package com.melrevik.libclean.mode;

import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.util.List;

public class FileListItem extends PathItem{

    public List<WareFileInfo> wareFiles;

    public String summary;
}
