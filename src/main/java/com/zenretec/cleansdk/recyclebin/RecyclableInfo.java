/*
 * A recycle-bin entry built on WareFileInfo, with a display name, a selection flag and a data type
 * that @DataType limits to TYPE_OTHER or TYPE_PICTURE. The natural order sorts by the inherited
 * time, newest first.
 */
package com.zenretec.cleansdk.recyclebin;

import androidx.annotation.IntDef;

import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Intro: 可恢复的数据bean
 */
public  class RecyclableInfo extends WareFileInfo implements Comparable<RecyclableInfo>{

    public String name;
    public boolean selected;
    private int dataType;

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_PICTURE = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TYPE_OTHER,
            TYPE_PICTURE
    })
    public @interface DataType {}

    @Override
    public int compareTo(RecyclableInfo o) {
        // A larger time returns -1, so sorting puts newer entries first. Example: this.time 200
        // and o.time 100 give -1, so this comes before o. A null argument or an equal time returns
        // 0.
        if (o != null && o.time != this.time) {
            return ((this.time - o.time) < 0)
                    ? 1 : -1;
        }
        return 0;
    }

    public void setDataType(@DataType int type) {
        dataType = type;
    }
    @DataType
    public int getDataType() {
        return dataType;
    }


}
