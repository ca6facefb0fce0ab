/*
 * Keeps one shared interstitial-ad front end that holds a WindAdRequestController per placement
 * id, creates it on the first load, sends show calls to it, and removes and destroys it when the
 * ad closes. Each controller reports back through the callback interfaces this class implements.
 * Most events are posted to the main looper and passed to the single app listener. Load and show
 * failures are logged, committed as error points with ad type 4, and mostly reported to that
 * listener. Controllers that must wait for an ad adapter to initialize are queued under the
 * adapter's class name, then resumed on init success or dropped on init failure.
 */
package com.selmetix.windad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.sdk.common.models.AdStatus;
import com.selmetix.sdk.common.mta.PointEntityWindError;
import com.selmetix.windad.Adapter.SigmobInterstitialAdapter;
import com.selmetix.windad.LifecycleListener;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdLifecycleManager;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.base.WindAdRequestController;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The same instance is passed to every controller as its init, load, proxy and show callback, so
 * all controllers share this object's listener, counter and pending queue.
 */
public class WindInterstitialAd implements LifecycleListener,
        WindAdRequestController.WindAdInitListener,
        WindAdRequestController.WindAdRequestLoadLister,
        WindAdRequestController.WindAdRequestProxy,
        WindAdRequestController.WindAdRequestShowLister{
    /**
     * Created lazily by sharedInstance; the constructor is private, so no other instance exists.
     */
    private static WindInterstitialAd instance = null;
    /**
     * One listener serves every placement; while it is null, posted events are dropped without
     * being logged.
     */
    private WindInterstitialAdListener listener;
    /**
     * Keyed by placement id. requestLoad adds an entry and onVideoAdClosed removes it, so a
     * placement has a controller only between its first load and its close.
     */
    private final Map<String, WindAdRequestController> requestControllers = new HashMap<>(1);
    /**
     * Keyed by the adapter class name from getAdapterClsName; each list holds controllers waiting
     * for that adapter to finish initializing.
     */
    private Map<String, List<WindAdRequestController>> pendingControllers = new HashMap<>();
    /**
     * Raised by one on every load-start callback and never reset here, so it counts load starts
     * across all placements since the instance was created.
     */
    private int loadReadyCount;

    /**
     * Static, but assigned only in the constructor, so every posted callback relies on
     * sharedInstance having built the instance first.
     */
    private static Handler mainHandler;
    private WindInterstitialAd() {
        try {
            // Bound to the main looper so listener calls run on the UI thread, whichever thread
            // the controller reports from.
            mainHandler = new Handler(Looper.getMainLooper());

            // The lifecycle manager may not exist yet; in that case show creates it later and
            // registers this instance then.
            if (WindAdLifecycleManager.getInstance() != null) {
                WindAdLifecycleManager.getInstance().addLifecycleListener(this);
            }

        } catch (Throwable e) {
            SigmobLog.e("WindInterstitialAd error", e);
        }
    }

    public static WindInterstitialAd sharedInstance() {
        // Double-checked locking: the second null test inside the lock stops two threads that both
        // passed the first test from each building an instance.
        if (instance == null) {
            synchronized (WindInterstitialAd.class) {
                if (instance == null) {
                    instance = new WindInterstitialAd();
                }
            }
        }
        return instance;
    }

    public boolean loadAd(Activity ctx, WindInterstitialAdRequest request) {
        // The activity is stored on the shared WindAds object before the request is sent.
        WindAds.sharedAds().setActivity(ctx);
        return loadAd(request);
    }

    /**
     * request a ad load
     * @param request WindInterstitialAdRequest
     * @return  sending result for request
     */
    @Deprecated
    public boolean loadAd(WindInterstitialAdRequest request) {
        // Declared outside the try so the catch block can still report the placement id, which
        // stays null if the failure came before it was read.
        String placementId = null;
        try {

            // A null request or an empty placement id creates no controller; an error point is
            // committed, the listener gets a load error with a null placement id, and false is
            // returned.
            if(request == null || TextUtils.isEmpty(request.getPlacementId())){
                PointEntityWindError windError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY.getErrorCode(), "WindVideoAdRequest can't is null");
                // Ad type 4 is written on every error point this class commits.
                windError.setAdtype(String.valueOf(4));
                if(request != null) {
                    windError.setPlacement_id(request.getPlacementId());
                }
                windError.commit();
                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, null);
                return false;
            }
            placementId = request.getPlacementId();

            // True only means the request was passed to a controller; the result arrives later
            // through onVideoAdLoadSuccess or onVideoAdLoadFail.
            return requestLoad(request);

        } catch (Throwable e) {
            SigmobLog.e("load Ad error",e);
            PointEntityWindError windError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), e.getMessage());
            windError.setAdtype(String.valueOf(4));
            if(request != null) {
                windError.setPlacement_id(request.getPlacementId());
            }
            windError.commit();
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, placementId);
        }

        return false;
    }

    private boolean requestLoad(WindInterstitialAdRequest request) {
        try {
            // Repeat loads for the same placement reuse its controller, so two loads of placement
            // "a" both go to one controller.
            WindAdRequestController controller = requestControllers.get(request.getPlacementId());
            if (controller == null) {
                controller = new WindAdRequestController(request, this, this, this, this);
                requestControllers.put(request.getPlacementId(), controller);
            }
            controller.loadAd(request);
            return true;
        } catch (Throwable e) {
            PointEntityWindError windError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), e.getMessage());
            windError.setAdtype(String.valueOf(4));
            if(request != null) {
                windError.setPlacement_id(request.getPlacementId());
            }
            windError.commit();
            SigmobLog.e("load Ad error",e);
            // The request cannot be null here, because loadAd already rejected a null request.
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, request.getPlacementId());
        }
        return false;
    }

    /**
     * 用户判断返回值以外的判断ready状态 逻辑
     * @param key
     */
    public boolean isReady(String key) {
        try {
            // A placement that was never loaded, or that has closed and been removed, gives false.
            WindAdRequestController controller = requestControllers.get(key);
            if (controller != null) {
                return controller.isReady();
            }
        } catch (Throwable e) {
            SigmobLog.e("isReady error",e);
        }
        return false;
    }
    @Override
    public int getLoadReadyCount() {
        return loadReadyCount;
    }



    /**
     * Option values are turned into strings: a String is kept as is and any other value goes
     * through toString.
     */
    public boolean show(Activity mActivity, WindInterstitialAdRequest windRequest) {
        HashMap<String, String> map = new HashMap<>();
        for(String key : windRequest.getOptions().keySet()){
            Object obj = windRequest.getOptions().get(key);
            map.put(key, (obj instanceof String ? (String)obj : obj.toString()));
        }
        return show(mActivity, windRequest.getPlacementId(), map);
    }

    /**
     * Checks run in this order: placement id, SDK init, activity. The first failed check commits
     * an error point, reports a play error to the listener and returns false.
     */
    public boolean show(Activity mActivity, String key, HashMap<String, String> map) {
        try {

            if (TextUtils.isEmpty(key)) {
                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                PointEntityWindError windError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY.getErrorCode(), "PlacementId with WindAdRequest can't is null");
                windError.setAdtype(String.valueOf(4));
                windError.commit();
                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, key);
                return false;
            }
            if (!WindAds.isInit) {
                SigmobLog.e("WindAds not initialize");

                PointEntityWindError windError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_NOT_INIT.getErrorCode(), "WindAds not initialize");
                windError.setAdtype(String.valueOf(4));
                windError.setPlacement_id(key);
                windError.commit();
                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_INIT, key);
                return false;
            }

            if (mActivity == null) {
                SigmobLog.e("activity can't is null");
                PointEntityWindError windError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_AD_PLAY.getErrorCode(), "activity can't is null");
                windError.setAdtype(String.valueOf(4));
                windError.setPlacement_id(key);
                windError.commit();
                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY, key);
                return false;
            }

            WindAds.sharedAds().setActivity(mActivity);
            /**
             * 生命周期管理器未初始化时 在此初始化并注册监听
             */
            if (WindAdLifecycleManager.getInstance() == null) {
                // Covers the case where the lifecycle manager did not exist when the constructor
                // ran: it is created from the activity's application and this instance is
                // registered with it.
                WindAdLifecycleManager.initalize(mActivity.getApplication());
                WindAdLifecycleManager.getInstance().addLifecycleListener(this);
            }

            // A missing controller means the placement was never loaded or has already closed, so
            // a not-ready error is reported.
            WindAdRequestController controller = requestControllers.get(key);
            if (controller != null) {
                controller.showAd(mActivity, map);
                return true;
            }
            SigmobLog.e("can't find  controller object");

            PointEntityWindError windError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_NOT_READY.getErrorCode(), "can't find  controller object");
            windError.setAdtype(String.valueOf(4));
            windError.setPlacement_id(key);
            windError.commit();
            // onFullScreenVideoAdPlayError calls the same listener method as onVideoAdPlayError
            // and differs only in its log text.
            onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, key);
            return false;
        } catch (Throwable e) {
            // An exception here is logged and committed as an error point, but no listener
            // callback is made, and control continues to the final return true.
            PointEntityWindError windError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), e.getMessage());
            windError.setAdtype(String.valueOf(4));
            windError.setPlacement_id(key);
            windError.commit();
            SigmobLog.e("show Ad error",e);
        }
        return true;
    }

    /***
     *  接口的回到方法
     * @param volunteerAd
     */
    @Override
    public void onVideoAdPreLoadSuccess(String volunteerAd) {
        // The listener is read when the runnable runs rather than when it is posted, so a listener
        // set or cleared in between is the one that gets used.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    SigmobLog.i("onInterstitialAdPreLoadSuccess |" + volunteerAd);
                    listener.onInterstitialAdPreLoadSuccess(volunteerAd);
                }
            }
        });
    }
    /***
     *  接口的回到方法
     * @param volunteerAd
     */
    @Override
    public void onVideoAdPreLoadFail(String volunteerAd) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onInterstitialAdPreLoadFail  " + volunteerAd);
                    listener.onInterstitialAdPreLoadFail(volunteerAd);
                }
            }
        });
    }

    /***
     *  接口的回到方法
     * @param placementId
     */
    @Override
    public void onVideoAdPlayEnd(String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onInterstitialAdPlayEnd |" + placementId);
                    listener.onInterstitialAdPlayEnd(placementId);
                }
            }
        });
    }

    /***
     *  接口的回到方法
     * @param placementId
     */
    @Override
    public void onVideoAdClicked(String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onInterstitialAdClicked |" + placementId);
                    listener.onInterstitialAdClicked(placementId);
                }
            }
        });
    }

    /***
     *  接口的回到方法
     * @param info
     * @param placementId
     */
    @Override
    public void onVideoAdClosed(WindRewardInfo info, String placementId) {
        // The listener hears of the close first. Then the placement's controller is removed and
        // destroyed, so isReady returns false and the next load builds a new controller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdClosed(placementId);
                }
                if (!TextUtils.isEmpty(placementId)) {
                    WindAdRequestController controller = requestControllers.get(placementId);
                    // The entry is removed before destroy, so a later lookup cannot return the
                    // destroyed controller.
                    requestControllers.remove(placementId);
                    if (controller != null) {
                        controller.destroy();
                    }
                }
            }
        });
    }

    /***
     *  接口的回到方法
     * @param error
     * @param placementId
     */
    @Override
    public void onVideoAdLoadFail(WindAdError error, String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdLoadFail " + error + "|" + placementId);
                    listener.onInterstitialAdLoadError(error, placementId);
                }
            }
        });
    }

    /***
     *  接口的回到方法
     * @param placementId
     */
    @Override
    public void onVideoAdLoadStart(String placementId) {
        // Not posted to the main thread and not passed to the listener; it only updates the
        // counter, on the caller's thread.
        loadReadyCount++;
    }

    /***
     *  接口的回到方法
     * @param placementId
     */
    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    SigmobLog.i("onInterstitialAdLoadSuccess |" + placementId);
                    listener.onInterstitialAdLoadSuccess(placementId);
                }
            }
        });
    }

    /***
     *  接口的回到方法
     * @param placementId
     */
    @Override
    public void onVideoAdPlayComplete(String placementId) {

    }

    /***
     *  接口的回到方法
     * @param error
     * @param placementId
     */
    @Override
    public void onVideoAdPlayError(WindAdError error, String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayError " + error + "|" + placementId);
                    listener.onInterstitialAdPlayError(error, placementId);
                }
            }
        });
    }

    /***
     *  接口的回到方法
     * @param error
     * @param placementId
     */
    public void onFullScreenVideoAdPlayError(WindAdError error, String placementId) {
        // Not an interface method; show calls it when no controller exists for the placement.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPlayError " + error + "|" + placementId);
                    listener.onInterstitialAdPlayError(error, placementId);
                }
            }
        });
    }

    /***
     *  接口的回到方法
     * @param placementId
     */
    @Override
    public void onVideoAdPlayStart(final String placementId) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onInterstitialAdPlayStart |" + placementId);
                    listener.onInterstitialAdPlayStart(placementId);
                }
            }
        });
    }

    /**
     * The instance registers as a lifecycle listener, but this and the other activity callbacks
     * below do nothing.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Replaces any earlier listener; events already posted but not yet run go to the new one.
     */
    public void setWindInterstitialAdListener(WindInterstitialAdListener interstitialAdListener) {
        this.listener = interstitialAdListener;
    }

    /**
     * Calls autoLoad only on controllers whose status is ready; with controllers for "a" (ready)
     * and "b" (loading), only "a" auto-loads.
     */
    public void autoLoadAd() {
        for (String key : requestControllers.keySet()) {
            WindAdRequestController controller = requestControllers.get(key);
            if (controller.adStatus == AdStatus.AdStatusReady) {
                controller.autoLoad();
            }

        }
    }

    @Override
    public String getAdapterClsName(ADStrategy adStrategy) {
        // Stays null when the prefix cannot be built or the channel id is not one of the listed
        // cases.
        String adapterClsName = null;
        // The adapter package prefix is the first two segments of this class's own name, so with
        // this class in com.selmetix.windad.interstitial the prefix is com.selmetix. If the class moves to
        // a package with fewer than three segments, no adapter name is built and null is returned.
        String[] array_packName = WindInterstitialAd.class.getName().split("\\.");
        if (array_packName.length >  2) {
            adapterClsName = array_packName[0] + "." + array_packName[1];
            // Each listed channel id appends a fixed suffix to the prefix; for example, channel 16
            // gives com.selmetix.gdt.GDTInterstitialAdapter.
            switch (adStrategy.getChannel_id()) {
                case 6: {
                    adapterClsName = adapterClsName + ".UnityAds.UnityAdsInterstitialAdapter";
                }
                break;
                case 4: {
                    adapterClsName = adapterClsName + ".Vungle.VungleInterstitialAdapter";
                }
                break;
                case 1: {
                    adapterClsName = adapterClsName + ".Mintegral.MintegralInterstitialAdapter";
                }
                break;
                case 19: {
                    adapterClsName = adapterClsName + ".kuaishou.KuaiShouInterstitialAdapter";
                }
                break;
                case 9: {
                    // Channel 9 uses the bundled adapter's actual class name and ignores the
                    // prefix, so this name is right wherever that class sits.
                    adapterClsName = SigmobInterstitialAdapter.class.getName();
                }
                break;
                case 11: {
                    /**
                     * Google
                     */
                    adapterClsName = adapterClsName + ".Admob.GoogleAdmobInterstitialAdapter";
                }
                break;
                case 18: {
                    adapterClsName = adapterClsName + ".oneway.OneWayInterstitialAdapter";
                }
                break;
                case 12: {
                    /**
                     * TapjoyAds
                     */
                    adapterClsName = adapterClsName + ".tapjoy.TapJoyInterstitialAdapter";
                }
                break;
                case 13: {
                    adapterClsName = adapterClsName + ".toutiao.TouTiaoInterstitialAdapter";
                }
                break;
                case 16: {
                    adapterClsName = adapterClsName + ".gdt.GDTInterstitialAdapter";
                }
                break;
                default: {
                    // Unknown channels give null, and the pending-queue methods then use null as
                    // the map key, so all such strategies share one queue entry.
                    adapterClsName = null;
                }
                break;
            }
            // Logged only when the prefix could be built; otherwise null is returned without a log
            // line.
            SigmobLog.i("find " + adStrategy.getName() + " adapter class name " + adapterClsName);
        }
        return adapterClsName;
    }

    /**
     * 适配器初始化成功 此时适配器可以加载 假如已经有初始默认的队列 继续加载
     *
     * @param adStrategy
     */
    @Override
    public void adapterDidInitSuccessWithStrategy(ADStrategy adStrategy) {

        // Uses the same mapping as addLoadAdQueueWaitAdapterInitComplete, so controllers queued
        // under an adapter name are found under the same key here.
        String adapterClassName = getAdapterClsName(adStrategy);
        List<WindAdRequestController> interstitialAdLoaders = pendingControllers.get(adapterClassName);
        if (interstitialAdLoaders != null) {
            // The whole queue is removed before any controller resumes, so a second init success
            // for the same adapter finds nothing left to resume.
            pendingControllers.remove(adapterClassName);
            for (WindAdRequestController intAdLoader : interstitialAdLoaders) {
                List<ADStrategy> allStrategies = intAdLoader.getStrategies();
                // Each waiting controller resumes with its own strategy for the matching channel,
                // not the strategy passed in; only the first match is used, and a controller with
                // no match is left alone.
                for (ADStrategy item : allStrategies) {
                    if (item.getChannel_id() == adStrategy.getChannel_id()) {
                        intAdLoader.adapterInitAndLoad(item);
                        break;
                    }
                }
            }
            // Logged only when a queue existed for this adapter.
            SigmobLog.i("adapterDidInitSuccessVideoAdWithStrategy() called with: strategy = [" + adStrategy.getName() + "]");
        }
    }
    /**
     * 适配器初始化失败 移除等待队列
     *
     * @param adStrategy
     */
    @Override
    public void adapterDidInitFailWithStrategy(ADStrategy adStrategy, WindAdAdapterError error) {
        String adapterClassName = getAdapterClsName(adStrategy);
        // The waiting controllers are removed without being called back, so none of them resumes
        // loading from here.
        pendingControllers.remove(adapterClassName);
        SigmobLog.i("adapterDidInitFailVideoAdWithStrategy() called with: strategy = [" + adStrategy.getName() + "], error = [" + error + "]");
    }

    /**
     * 添加一个controller 如果 适配器未初始化 则添加到等待队列
     *
     * @param adStrategy
     * @param loader
     */
    @Override
    public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy adStrategy, WindAdRequestController loader) {
        String adapterClassName = getAdapterClsName(adStrategy);
        // No check for duplicates is made, so a controller added twice sits twice in the list and
        // is resumed twice on init success.
        List<WindAdRequestController> interstitialAdLoaders = pendingControllers.get(adapterClassName);
        if (interstitialAdLoaders == null) {
            interstitialAdLoaders = new ArrayList<>();
        }
        interstitialAdLoaders.add(loader);
        // Needed when the list is new; for an existing list it stores the same reference again.
        pendingControllers.put(adapterClassName, interstitialAdLoaders);
    }
}
