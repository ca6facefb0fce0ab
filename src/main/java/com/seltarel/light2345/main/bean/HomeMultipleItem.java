/*
 * Wraps a HomeItem as one row of a sectioned, multi-type list built on the
 * BaseRecyclerViewAdapterHelper entities, where getItemType reports the row's type. Content rows
 * come from the first constructor, rows with only a line type from the second, and header rows
 * from the third.
 */
package com.seltarel.light2345.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class HomeMultipleItem extends SectionMultiEntity<HomeItem> implements MultiItemEntity {

    public HomeMultipleItem(int itemType, HomeItem t) {
        super(t);
        this.itemType = itemType;
    }

    /**
     * Row with no HomeItem, carrying only its item type and a line type in mLineType.
     */
    public HomeMultipleItem(int itemType, int lineType) {
        super(null);
        this.itemType = itemType;
        this.mLineType = lineType;
    }

    /**
     * Header row: super(true, header) marks it as a section header, the header text is copied to
     * taskTitle, and itemType stays 0 because this constructor never sets it.
     */
    public HomeMultipleItem(String header, String taskMoreTitle, String taskMoreUrl) {
        super(true, header);
        taskTitle = header;
        this.taskMoreTitle = taskMoreTitle;
        this.taskMoreUrl = taskMoreUrl;

    }

    /**
     * Set by the first two constructors only; header rows keep the default 0.
     */
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public int titleType;

    public String taskTitle;

    public String taskMoreTitle;

    public String taskMoreUrl;

    public int mLineType;

}
