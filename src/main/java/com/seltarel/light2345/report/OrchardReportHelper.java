package com.seltarel.light2345.report;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.common.PreferenceKeys;
import com.seltarel.light2345.baseservice.reporting.ReportHelper;
import com.seltarel.light2345.baseservice.utils.CacheUtil;

/**
 * Orchard (square) page report: the orchard info cached while the page was open is sent once the
 * user leaves it.
 */
public class OrchardReportHelper {
    private static final int REPORT_TYPE = 1;
    private static final String MODULE_ORCHARD = "orchard";

    public static void reportPageLeave() {
        String info = CacheUtil.getString(PreferenceKeys.reportOrchardInfo);
        if (TextUtils.isEmpty(info)) {
            return;
        }
        ReportHelper.reportString(REPORT_TYPE, MODULE_ORCHARD, info);
        CacheUtil.remove(PreferenceKeys.reportOrchardInfo);
    }
}
