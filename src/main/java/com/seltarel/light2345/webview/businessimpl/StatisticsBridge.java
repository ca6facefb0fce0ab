/*
 * Forwards reporting data from the page to the app's reporting helpers. reportModule passes a
 * module id, report type and JSON array of records to ReportHelper. reportStatistics turns a
 * StatisticsInfo bean into either a prop event or a plain named event through WlbStatisticsHelper.
 * Both answer with a code object: 200 when the request is accepted and 405 when it is missing or
 * malformed.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.reporting.ReportHelper;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.webview.bean.StatisticsInfo;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

import java.util.HashMap;

public class StatisticsBridge {

    public static JSONObject reportModule(String reportJson) {
        // code stays 405 unless the fields validate. An exception while reading fields or
        // reporting also leaves 405, since 200 is set only after reporting returns.
        int code = 405;
        if (TextUtils.isEmpty(reportJson)) {
            code = 405;
        } else {
            JSONObject jsonObject = JsonUtils.parseJsonObject(reportJson);
            if (jsonObject == null) {
                code = 405;
            } else {
                try {
                    String moduleName = jsonObject.getString("moduleId");
                    // Only moduleId and reportData are validated; reportType is taken as read.
                    int reportType = JsonUtils.getIntValue(jsonObject, "reportType");
                    JSONArray reportData = jsonObject.getJSONArray("reportData");
                    if (TextUtils.isEmpty(moduleName) || reportData == null) {
                        code = 405;
                    } else {
                        // An empty array is accepted with 200, but nothing is reported.
                        if (reportData.size() > 0) {
                            String reportDataJson = reportData.toString();
                            ReportHelper.reportString(reportType, moduleName, reportDataJson);
                        }
                        code = 200;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return JsonResults.createCodeObject(code);
    }


    public static JSONObject reportStatistics(String statisticsInfo) {
        // Unlike reportModule, this starts at 200, so any bean that parses is answered 200 whether
        // or not an event is sent.
        int code = 200;
        if (TextUtils.isEmpty(statisticsInfo)) {
            code = 405;
        } else {
            StatisticsInfo statisticsBean = JsonUtils.parseObject(statisticsInfo, StatisticsInfo.class);
            if (statisticsBean == null) {
                code = 405;
            } else {
                // The event parameters are flattened into one map, and a later duplicate key
                // overwrites an earlier one. For example,
                // [{key:"a",value:"1"},{key:"a",value:"2"}] sends a=2.
                HashMap<String, String> eventMap = new HashMap<>(16);
                if (statisticsBean.getEventParams() != null
                        && statisticsBean.getEventParams().size() > 0) {
                    for (StatisticsInfo.EventParams bean : statisticsBean.getEventParams()) {
                        eventMap.put(bean.getKey(), bean.getValue());
                    }
                }
                // When isPropEvent is true but newPropEvent is null, nothing is sent, yet the code
                // stays 200.
                if (statisticsBean.isPropEvent()) {
                    StatisticsInfo.NewPropEvent newPropEvent = statisticsBean.getNewPropEvent();
                    if (newPropEvent != null) {
                        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), newPropEvent.getType(), newPropEvent.getPageName(),
                                newPropEvent.getActionId(), newPropEvent.getPosition(), newPropEvent.getPicId(), newPropEvent.getRequestType(),
                                newPropEvent.getColumn1(), newPropEvent.getColumn2(), newPropEvent.getColumn3(), newPropEvent.getColumn4(),
                                newPropEvent.getColumn5(), eventMap);
                    }
                } else {
                    // Plain events use eventName with the same parameter map, which may be empty.
                    WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), statisticsBean.getEventName(), eventMap);
                }
            }
        }
        return JsonResults.createCodeObject(code);
    }

}
