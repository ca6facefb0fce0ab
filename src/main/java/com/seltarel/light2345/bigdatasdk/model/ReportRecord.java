package com.seltarel.light2345.bigdatasdk.model;

/**
 * One report request, followed from its creation through the HTTP call to the server's answer.
 */
public class ReportRecord {
    public String requestId;
    public String module;
    public int count;
    public long createTime;
    public long startTime;
    public long queueTime;
    public long requestTime;
    public long endTime;
    public String code;
    public String msg;
    public String response;

    @Override
    public String toString() {
        return "ReportRecord{requestId=" + requestId + ", count=" + count + ", queueTime=" + queueTime
                + ", requestTime=" + requestTime + ", code=" + code + ", msg=" + msg + "}";
    }
}
