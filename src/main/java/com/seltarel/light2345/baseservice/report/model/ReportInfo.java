/*
 * Pairs a module id with a map of report fields; getReportInfo fills both public fields with the
 * caller's own map, and toString renders them as moduleId=..., data=....
 */
package com.seltarel.light2345.baseservice.report.model;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.Map;

/**
 * 上报信息
 *
 */
@NotProguard
public class ReportInfo {
    public String moduleId;
    public Map<String,Object> t;

    public static ReportInfo getReportInfo(String moduleId, Map<String,Object> data){
        ReportInfo report = new ReportInfo();
        report.moduleId = moduleId;
        report.t = data;

        return report;
    }

    @Override
    public String toString() {
        return "moduleId=" + moduleId + ", data=" + t.toString();
    }
}
