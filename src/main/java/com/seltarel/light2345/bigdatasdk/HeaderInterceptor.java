package com.seltarel.light2345.bigdatasdk;

import com.seltarel.light2345.bigdatasdk.model.ReportRequestInfo;

/**
 * Lets the app change the header sent with every report.
 */
public interface HeaderInterceptor {
    ReportRequestInfo.CommonHeader getCommonParams(ReportRequestInfo.CommonHeader header);
}
