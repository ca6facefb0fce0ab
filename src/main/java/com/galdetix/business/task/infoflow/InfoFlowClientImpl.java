/*
 * Loads native ads through CloudSdkManager and hands them to the app's listeners, either as
 * template (express) views or as a list of IInfoFlow wrappers. For list loads, each ICloudNative
 * is wrapped in a CloudNativeInfoFlow, and the wrappers are appended to a static cache under the
 * activity from the request params. resume and destroy later look up that activity's entry and
 * pass lifecycle calls to each cached ad. destroy also removes the entry, so a later resume for
 * that activity finds nothing. Exceptions from the SDK calls are printed and not reported to the
 * listeners.
 */
package com.galdetix.business.task.infoflow;

import android.app.Activity;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.setting.NativeExpressSettingImpl;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.galdetix.business.task.protocol.profit.infoflow.FlowRequestParams;
import com.galdetix.business.task.protocol.profit.infoflow.IInfoFlow;
import com.galdetix.business.task.protocol.profit.infoflow.IInfoFlowClient;
import com.galdetix.business.task.protocol.profit.infoflow.ITemplateLoadListener;
import com.galdetix.business.task.protocol.profit.infoflow.InfoFlowLoadListener;
import com.galdetix.business.task.protocol.profit.infoflow.TemplateConfig;
import com.galdetix.business.task.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class InfoFlowClientImpl implements IInfoFlowClient {

    // Loaded ads per activity, keyed by Activity.toString()
    private static final ConcurrentHashMap<String, List> activityAdCache = new ConcurrentHashMap(3);
    /**
     * Copies the config's sense id, auto-load and close-button flags and its title and subtitle
     * styling into an express setting, then loads it for the config's activity. Results reach the
     * listener through NativeExpressListenerAdapter. A null config returns with no callback, and
     * an exception while building or loading is only printed.
     */
    @Override
    public void loadTemplate(TemplateConfig templateConfig, ITemplateLoadListener listener) {
        if (templateConfig == null) return;
        try {
            NativeExpressSettingImpl nativeExpressSetting = new NativeExpressSettingImpl.Builder()
                    .setAdSenseId(templateConfig.getAdSenseId())
                    .setAutoLoad(templateConfig.isAutoRequest())
                    .setShowClose(templateConfig.isCloseBtn())
                    .setTitleTextColor(templateConfig.getTitleColor())
                    .setTitleTextSize(templateConfig.getTitleSize())
                    .setSubTitleTextSize(templateConfig.getSubTitleSize())
                    .setSubTitleTextColor(templateConfig.getSubTitleColor())
                    .build();
            CloudSdkManager.loadNativeExpress(templateConfig.getCurrentActivity(),
                    nativeExpressSetting,
                    new NativeExpressListenerAdapter(listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the sub sense ids from params go into the request; params.getActivity() is used later,
     * and only as the cache key. A null params returns without any callback.
     */
    @Override
    public void loadInfoFlow(FlowRequestParams params, InfoFlowLoadListener listener) {
        if (params == null) return;
        try {
            CloudSdkManager.loadNative(
                    new NativeRequestParam.Builder()
                            .setSubSenseIds(params.getSubSenseIds())
                            .build()
                    , new NativeLoadListener() {
                        @Override
                        public void onLoaded(List<? extends ICloudNative> list) {
                            // Wrapping and caching happen only when a listener is present, so ads
                            // loaded without a listener are never cached and never reached by
                            // resume or destroy.
                            if (listener != null) {
                                List<IInfoFlow> cloudFlowInfoAds = wrapNativeAds(list);
                                // Caching runs before onSuccess, so a destroy issued from inside
                                // the listener already finds these ads.
                                cacheAds(params.getActivity(), cloudFlowInfoAds);
                                listener.onSuccess(cloudFlowInfoAds);
                            }
                        }

                        @Override
                        public void onError(CloudError cloudError) {
                            // The listener has no failure callback: a failed load hands it no ads.
                            if (listener != null) {
                                listener.onSuccess(new ArrayList<IInfoFlow>());
                            }
                        }
                    });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    public void destroy(Activity activity) {
        // Passing true removes the entry as it is read. A second destroy for the same activity
        // therefore gets null and does nothing.
        List cloudNativeObjs = fetchCachedAds(activity, true);
        if (cloudNativeObjs != null && !cloudNativeObjs.isEmpty()) {
            for (int i = 0; i < cloudNativeObjs.size(); i++) {
                Object obj = cloudNativeObjs.get(i);
                // The cache holds raw Lists; the instanceof check skips any element that is not a
                // CloudNativeInfoFlow.
                if (obj instanceof CloudNativeInfoFlow) {
                    ((CloudNativeInfoFlow) obj).destroyNativeAd();
                    LogUtils2.debug("destroy obj:" + obj);
                }
            }
        }
    }

    @Override
    public void resume(Activity activity) {
        // Reads without removing, so the ads stay cached for a later resume or destroy.
        List cloudNativeObjs = fetchCachedAds(activity, false);
        if (cloudNativeObjs != null && !cloudNativeObjs.isEmpty()) {
            for (int i = 0; i < cloudNativeObjs.size(); i++) {
                Object obj = cloudNativeObjs.get(i);
                if (obj instanceof CloudNativeInfoFlow) {
                    ((CloudNativeInfoFlow) obj).resumeNativeAd();
                    LogUtils2.debug("resume obj:" + obj);
                }
            }
        }
    }

    /**
     * Returns a new ArrayList, empty for a null or empty input. It must stay mutable, because once
     * stored as an activity's entry, cacheAds may call addAll on it.
     */
    private List<IInfoFlow> wrapNativeAds(List<? extends ICloudNative> cloudNativeList) {
        List<IInfoFlow> flowInfoAds = new ArrayList<>();
        if (cloudNativeList != null && !cloudNativeList.isEmpty()) {
            for (ICloudNative cloudNative : cloudNativeList) {
                flowInfoAds.add(new CloudNativeInfoFlow(cloudNative));
            }
        }
        return flowInfoAds;
    }

    private static void cacheAds(Activity activity, List cloudFlowInfoAds) {
        // Ads loaded without an activity are not cached, so resume and destroy can never reach
        // them.
        if (activity == null) {
            return;
        }
        try {
            LogUtils2.debug("cachedNativeAdList CACHE before size:" + activityAdCache.size());
            // Example: two loads for the same activity that return 3 and then 2 ads leave one
            // entry of 5 wrappers. The first load's list object is stored, and the second load's
            // wrappers are appended to it.
            List list = fetchCachedAds(activity, false);
            if (list != null) {
                LogUtils2.debug("cachedNativeAdList before size:" + list.size());
                list.addAll(cloudFlowInfoAds);
                LogUtils2.debug("cachedNativeAdList after size:" + list.size());
            } else {
                activityAdCache.put(activity.toString(), cloudFlowInfoAds);
            }
            LogUtils2.debug("cachedNativeAdList CACHE after size:" + activityAdCache.size());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Removes the activity's cached ads when isDestroy is set, otherwise just returns them
    private static List fetchCachedAds(Activity activity, boolean isDestroy) {
        // Callers treat a null result as meaning no ads are cached for the activity.
        if (activity == null) {
            return null;
        }
        try {
            if (isDestroy) {
                return activityAdCache.remove(activity.toString());
            } else {
                return activityAdCache.get(activity.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }


}
