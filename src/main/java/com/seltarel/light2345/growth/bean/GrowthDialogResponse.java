package com.seltarel.light2345.growth.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class GrowthDialogResponse {

    public int timeOut; // 超时时间
    public List<GrowthDialogData> dialogList;  // webview dialog 对象

    @NotProguard
    public static class GrowthDialogData {
        /**
         * dialogId : 1 业务方自定义 唯一
         * content :
         * period :
         * url :
         */

        public int dialogId;
        /**
         * A period of 0 makes showDialog drop the cached entry without saving an appearance.
         */
        public long period; // 周期 为零时 不保存时间戳
        public String url; // 加载的url

        /**
         * Defaults to "" so getDialogContent never hands a null payload to the page.
         */
        public String content = "";  // 浮层数据
    }
}
