package com.zenretec.cleansdk.recyclebin;

import java.io.File;
import java.util.List;

/**
 * Recycle bin page events for the hosting activity.
 */
public interface OnRecycleBinListener {
    void onCheckChanged(List<File> checkedFiles, boolean checkedAll);

    void onPageDataEmpty(boolean empty);
}
