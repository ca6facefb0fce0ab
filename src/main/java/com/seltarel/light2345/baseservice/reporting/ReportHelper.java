package com.seltarel.light2345.baseservice.reporting;

import com.alibaba.fastjson.JSON;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.report.model.ReportInfo;
import com.seltarel.light2345.baseservice.sdk.EnvSwitchSdkHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.bigdatasdk.ReportSDKClient;

/**
 * App reports through the big-data SDK. Report type 1 is sent at once; any other type goes with
 * the module's next batch (JSON text is always sent at once).
 */
public class ReportHelper {
    private static final int TYPE_NOW = 1;
    private static ReportSDKClient client;

    private static synchronized ReportSDKClient client() {
        if (client == null) {
            client = new ReportSDKClient(AppContextHolder.getApplication2(), EnvSwitchSdkHelper.CONFIG.PROJECT_NAME, AppGlobals.appKey)
                    .setJsonProcessor(JSON::toJSONString);
        }
        return client;
    }

    public static void report(int type, ReportInfo info) {
        if (info == null || info.moduleId == null) {
            return;
        }
        if (type == TYPE_NOW) {
            client().reportObject(info.moduleId, info.t);
        } else {
            client().batchObject(info.moduleId, info.t);
        }
    }

    public static void reportString(int type, String moduleId, String json) {
        if (moduleId != null && json != null) {
            client().reportString(moduleId, json);
        }
    }
}
