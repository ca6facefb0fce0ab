package com.seltarel.light2345.webview.business;

import android.view.View;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zensanor.transferee.Transferee;
import com.seltarel.light2345.baseservice.view.DefaultRefreshLayout;

public interface IWebBusiness {

    /**
     * 获取刷新布局
     */
    DefaultRefreshLayout getRefreshLayout();

    /**
     * 回退键处理
     *
     * @param isKeepOp 其他操作继续处理 传true,否则传false
     * @return true 已处理不再继续处理 false 未处理
     */
    boolean handleBackPressed(boolean isKeepOp);

    /**
     * 调用js方法
     *
     * @param type     js方法类型
     * @param jsonData 传给js的数据
     * @param c        回调
     */
    void javaCallJs(String type, String jsonData, CallBackFunction c);

    /**
     * 删除模板广告
     */
    void removeTemplateAd();

    /**
     * 显示模板广告
     *
     * @param viewWidth  广告View宽
     * @param viewHeight 广告View高
     */
    void showTemplateAd(int viewWidth, int viewHeight);

    /**
     * 设置模板广告大小
     */
    void setTemplateAdSize(int width, int height);

    /**
     * 设置刷新类型
     */
    void setRefreshType(int refreshType);

    /**
     * 返回Transferee
     */
    Transferee getTransferee();

    /**
     * 返回WebView
     */
    WebView getWebview();

    /**
     * 将分享结果同步到js
     *
     * @param channelType 渠道类型
     * @param code        调用结果
     */
    void syncShareResult(int channelType, int code);

    /**
     * 添加模板广告View
     */
    void addTemplateAd(View ad);
}
