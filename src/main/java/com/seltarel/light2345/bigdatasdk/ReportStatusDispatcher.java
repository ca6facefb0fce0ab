package com.seltarel.light2345.bigdatasdk;

import com.seltarel.light2345.bigdatasdk.model.ReportRecord;

/**
 * Hands a request's status to the client's listener: 0 started, 1 accepted, 2 rejected by the
 * server, 3 empty answer, 4 no body, 8 failed.
 */
class ReportStatusDispatcher {

    static void dispatch(ReportSDKClient client, ReportRecord record, int status) {
        ReportSDKClient.StatusListener listener = client == null ? null : client.getStatusListener();
        if (listener != null) {
            listener.onStatus(record, status);
        }
    }
}
