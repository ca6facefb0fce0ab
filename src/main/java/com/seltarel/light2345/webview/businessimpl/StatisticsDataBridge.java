/*
 * Gives the page the common reporting parameters: WlbStatisticsHelper fills a fresh object with
 * device info, which is returned under "data" with code 200, and no state is kept.
 */
package com.seltarel.light2345.webview.businessimpl;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

public class StatisticsDataBridge {


    /**
     * 获取埋点上报公参
     */
    public static JSONObject getStatisticsData() {
        JSONObject data = new JSONObject();
        WlbStatisticsHelper.fillDeviceInfo(AppContextHolder.getApplication2(), data);
        JSONObject resultData = new JSONObject();
        resultData.put("code", 200);
        resultData.put("data", data);
        return resultData;
    }
}
