package com.seltarel.light2345.report;

import com.seltarel.light2345.baseservice.report.model.ReportInfo;

import java.util.HashMap;

/**
 * Wraps app-event parameters (install-task events) into the report model.
 */
public class ReportParamsBuilder {
    private static final String MODULE_APP_EVENT = "app_event";

    public static ReportInfo build(HashMap<String, Object> params) {
        return ReportInfo.getReportInfo(MODULE_APP_EVENT, params);
    }
}
