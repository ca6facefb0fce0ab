package com.galdetix.business.task.protocol.profit.infoflow;

import android.app.Activity;

/**
 * An information-flow request: the sub sense ids to load and the activity the ads live in.
 */
public class FlowRequestParams {

    private final String subSenseIds;
    private final Activity activity;

    public FlowRequestParams(String subSenseIds, Activity activity) {
        this.subSenseIds = subSenseIds;
        this.activity = activity;
    }

    public String getSubSenseIds() {
        return subSenseIds;
    }

    public Activity getActivity() {
        return activity;
    }
}
