/*
 * Receives the subset of response dialog entries that a check decided should be shown.
 */
package com.seltarel.light2345.growth.callback;

import com.seltarel.light2345.growth.bean.GrowthDialogResponse;

import java.util.List;

public interface GrowthCheckCacheCallBack {
    // 检测结果 dialogs 是 需要弹出弹窗的 数据
    void checkResult(List<GrowthDialogResponse.GrowthDialogData> dialogs);
}
