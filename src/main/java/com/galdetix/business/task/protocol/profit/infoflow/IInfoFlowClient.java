package com.galdetix.business.task.protocol.profit.infoflow;

import android.app.Activity;

/**
 * Loads template (express) and information-flow ads through the ad shell; the native ads handed
 * out for an activity are resumed and destroyed with it.
 */
public interface IInfoFlowClient {

    void loadTemplate(TemplateConfig templateConfig, ITemplateLoadListener listener);

    void loadInfoFlow(FlowRequestParams params, InfoFlowLoadListener listener);

    void destroy(Activity activity);

    void resume(Activity activity);
}
