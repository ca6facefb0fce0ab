package com.seltarel.light2345.growth.callback;

/**
 * 类名称：GrowthJsCallBack
 * <p>
 */

public interface GrowthJsCallBack {

    /**
     * 获取 webView 展示的数据
     * @param  dialogKey 弹窗的 dialogId
     * */
    String getGrowthDialogData(String dialogKey);

    /**
     * webView show 相应的化 dialog
     * @param dialogKey 弹窗的 dialogId
     * */
    void growthDialogShow(String dialogKey);

    /**
     * 关闭 弹窗
     * @param dialogKey 弹窗的 dialogId
     * */
    void closeGrowthDialog(String dialogKey);

}
