/*
 * Supplies banner and reward video ads to mini apps through the ad SDK's view and video classes.
 * Each view first looks up its sub position in mAdInfo. On a hit it builds the SDK object at once.
 * On a miss it keeps a weak reference to the context and waits: loadAD asks ChannelProxy for
 * sourceFrom, category and posId, caches a valid answer, and only then creates and loads the SDK
 * object. When MiniAppProxy reports an AMS app id, that id replaces the mini app id as the SDK app
 * id. WebView directory setup runs once, before the first view is created.
 */
package com.tencent.qqmini.union.ad.proxyImpl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.util.AdError;
import com.tencent.qqmini.sdk.annotation.ProxyService;
import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.proxy.AdProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.manager.LoginManager;
import com.tencent.qqmini.sdk.utils.MiniSDKConst;
import com.tencent.qqmini.sdk.utils.ProcessUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

@ProxyService(proxy = AdProxy.class)
public class UnionAdProxyDefault extends AdProxy {
    private static final String TAG = "UnionAdProxyDefault";

    /**
     * Records subPosId to miniAppId for every banner that is created.
     */
    private HashMap<String, String> mPosId2AppId = new HashMap<>();

    private String mCurrentProcessName = "";
    /**
     * Set after the first initWebviewEvn run, even when setting the suffix threw, so the setup is
     * tried at most once per instance.
     */
    private volatile boolean mInitWebView = false;
    /**
     * Empty when MiniAppProxy is missing or returns an empty id; the view creators then use the
     * mini app id instead.
     */
    private String mAmsAppId = "";
    /**
     * Keyed by subPosId and written from the lookup callback thread, hence the concurrent map.
     * Only valid lookups are stored, and destroy clears it, so a view created after a successful
     * lookup skips the network step.
     */
    private ConcurrentHashMap<String, AdParamInfo> mAdInfo = new ConcurrentHashMap<>();

    public UnionAdProxyDefault() {
        // Marks the ad SDK for multi-process use before this proxy creates any ad object.
        MultiProcessFlag.setMultiProcess(true);
        initAmsAppId();
    }

    /**
     * Returns "" for a null context. While mCurrentProcessName is empty, every call asks
     * ProcessUtil again.
     */
    private String getCurrentProcessName(Context context) {
        if (context == null) return "";
        if (!TextUtils.isEmpty(mCurrentProcessName)) {
            return mCurrentProcessName;
        }
        return ProcessUtil.getCurrentProcessName(context);
    }

    private void initAmsAppId() {
        MiniAppProxy miniAppProxy = ProxyManager.get(MiniAppProxy.class);
        if (miniAppProxy != null) {
            mAmsAppId = TextUtils.isEmpty(miniAppProxy.getAmsAppId()) ? "" : miniAppProxy.getAmsAppId();
        }
        QMLog.i(TAG, "ams appid = " + mAmsAppId);
    }

    /**
     * A null bundle leaves the ad type at 0. Example: with mAmsAppId "" and miniAppId "m1", the
     * banner uses "m1" as the SDK app id and still keeps "m1" for the lookup.
     */
    @Override
    public AbsBannerAdView createBannerAdView(Activity activity, String miniAppId, String subPosId, int width,
                                              int height, IBannerAdListener listener, Bundle bundle, IMiniAppContext miniAppContext) {
        initWebviewEvn(activity);
        mPosId2AppId.put(subPosId, miniAppId);
        int type = 0;
        if (bundle != null) {
            type = bundle.getInt(KEY_AD_TYPE);
        }
        return new BannerAdView(activity, TextUtils.isEmpty(mAmsAppId) ? miniAppId : mAmsAppId, miniAppId, type, subPosId, listener);
    }

    @Override
    public AbsRewardVideoAdView createRewardVideoAdView(Context context, String miniAppId, String subPosId,
                                                        IRewardVideoAdListener listener, Bundle bundle) {
        initWebviewEvn(context);
        // The ad type comes from KEY_AD_TYPE in the bundle and is passed to getAdInfo if the
        // lookup is needed.
        int type = bundle.getInt(KEY_AD_TYPE);
        return new RewardVideoView(context, TextUtils.isEmpty(mAmsAppId) ? miniAppId : mAmsAppId, miniAppId, type, subPosId, listener);
    }

    @Override
    public void destroy(Activity activity) {
        // Drops every cached lookup, so the next view for any sub position goes through getAdInfo
        // again. Existing views keep their SDK objects.
        if (mAdInfo != null) {
            mAdInfo.clear();
        }
    }

    @Override
    public boolean adClick(Context context, String appId, String posId) {
        // Always false; clicks and exposures reach the caller through the listener callbacks
        // relayed by the views below.
        return false;
    }

    @Override
    public boolean adExposure(Context context, String appId, String posId) {
        return false;
    }

    /**
     * Reports exactly one result to a non-null listener. Error 1003 is reported synchronously when
     * no ChannelProxy exists. Otherwise the request is made from a network IO thread. Success
     * needs result true and a non-empty posId, category and sourceFrom, else 1001. With a null
     * listener the result is dropped and nothing is cached.
     */
    protected void getAdInfo(String appid, int adType, String subPosId, IGetAdInfoListener listener) {
        ChannelProxy channelProxy = ProxyManager.get(ChannelProxy.class);
        if (channelProxy == null) {
            if (listener != null) {
                listener.onError(1003, MiniSDKConst.AdConst.CodeMsgMap.get(1003));
            }
            return;
        }
        ThreadManager.executeOnNetworkIOThreadPool(new Runnable() {
            @Override
            public void run() {
                channelProxy.getGdtAdInfo(appid, adType, subPosId, new AsyncResult() {
                    @Override
                    public void onReceiveResult(boolean result, JSONObject response) {
                        if (listener != null) {
                            if (result) {
                                String sourceFrom = response.optString("sourceFrom");
                                String category = response.optString("category");
                                String posId = response.optString("posId");
                                AdParamInfo adParamInfo = new AdParamInfo(appid, subPosId, sourceFrom, category, posId);
                                if (adParamInfo.isValid()) {
                                    QMLog.i(TAG, "get data success=" + adParamInfo);
                                    // Cached before notifying, so views created from here on take
                                    // the immediate path in their constructors.
                                    mAdInfo.put(subPosId, adParamInfo);
                                    listener.onSuccess(adParamInfo);
                                } else {
                                    QMLog.i(TAG, "invalid data," + adParamInfo);
                                    listener.onError(1001,
                                            MiniSDKConst.AdConst.CodeMsgMap.get(1001));
                                }
                            } else {
                                // A failure response overrides both defaults. Example:
                                // {"retCode":-1} gives code -1 and msg "", because optString
                                // returns "" for a missing key. A response without retCode gives
                                // code 0.
                                int code = 1001;
                                String msg = MiniSDKConst.AdConst.CodeMsgMap.get(1001);
                                if (response != null) {
                                    code = response.optInt("retCode");
                                }
                                if (response != null) {
                                    msg = response.optString("errMsg");
                                }
                                QMLog.i(TAG, "get data fail, code=" + code + ",msg=" + msg);
                                listener.onError(code, msg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * A fresh LoadAdParams is returned on each call, because every ad object gets its own extra
     * info set on it. Login type 1 maps to WeiXin, 2 to QQ, and any other value to Unknow.
     */
    protected LoadAdParams getAdParam() {
        LoadAdParams loadAdParams = new LoadAdParams();
        LoginType loginType = LoginType.Unknow;
        switch (LoginManager.getInstance().getLoginType()) {
            case 1:
                loginType = LoginType.WeiXin;
                break;
            case 2:
                loginType = LoginType.QQ;
                break;
            default:
                break;
        }
        loadAdParams.setLoginType(loginType);
        loadAdParams.setLoginAppId(LoginManager.getInstance().getAppId());
        loadAdParams.setLoginOpenid(LoginManager.getInstance().getPayOpenId());
        return loadAdParams;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public synchronized void initWebviewEvn(Context context) {
        if (context == null || mInitWebView) {
            return;
        }
        QMLog.i(TAG, "initWebviewEvn begin");
        try {
            // Only a process whose name differs from the package name gets a suffix; the main
            // process keeps the default directory. setDataDirectorySuffix throws
            // IllegalStateException once a WebView has been used in the process, and that case is
            // only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // WebView data directories must not be shared between processes
                String pName = getCurrentProcessName(context);
                if (!context.getPackageName().equals(pName)) {
                    WebView.setDataDirectorySuffix(pName);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            QMLog.i(TAG, "initWebviewEvn error", e);
        }
        mInitWebView = true;
    }

    /**
     * getAdInfo's result callback. onSuccess always carries an instance that has passed isValid
     * and is already in mAdInfo.
     */
    interface IGetAdInfoListener {
        void onError(int code, String msg);

        void onSuccess(AdParamInfo param);
    }

    /**
     * Either holds a ready UnifiedBannerView (cache hit) or the activity and ids needed to build
     * one after a lookup (cache miss). Only one of the two sets of fields is filled.
     */
    private class BannerAdView extends AdProxy.AbsBannerAdView implements UnifiedBannerADListener {
        UnifiedBannerView mView;
        WeakReference<Activity> mActivity;
        IBannerAdListener mListener;
        String mMiniAppId;
        String mAmsAppId;
        String mSubPosId;
        int mAdType;

        public BannerAdView(Activity context, String appId, String miniAppId, int adType, String subPosId, IBannerAdListener listener) {
            if (mAdInfo.containsKey(subPosId)) {
                AdParamInfo adParamInfo = mAdInfo.get(subPosId);
                // A cache hit uses the cached posId. The SDK listener is this object, so the
                // callbacks below reach mListener.
                mView = new UnifiedBannerView(context, appId, adParamInfo.posId, this);
                LoadAdParams loadAdParams = getAdParam();
                loadAdParams.setExtraInfo(adParamInfo.getReqParam());
                mView.setLoadAdParams(loadAdParams);
                mView.setRefresh(0);
            } else {
                // Held weakly so a pending lookup does not keep the activity alive; if the
                // activity is gone when the lookup finishes, loadAD reports 1003.
                mActivity = new WeakReference<>(context);
                mAmsAppId = appId;
                mMiniAppId = miniAppId;
                mAdType = adType;
                mSubPosId = subPosId;
                QMLog.i(TAG, "no param");
            }
            mListener = listener;
        }

        @Override
        public void destroy(Context context) {
            if (mView != null) {
                mView.destroy();
                mView = null;
            }
        }

        @Override
        public View getView() {
            // Null on the miss path until the lookup succeeds, and null again after destroy.
            return mView;
        }

        @Override
        public void loadAD() {
            // Once a lookup has created mView, a second loadAD call reloads it without another
            // lookup.
            if (mView != null) {
                mView.loadAD();
            } else {
                getAdInfo(mMiniAppId, mAdType, mSubPosId, new IGetAdInfoListener() {
                    @Override
                    public void onError(int code, String msg) {
                        if (mListener != null) {
                            mListener.onNoAD(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(AdParamInfo param) {
                        Activity activity = mActivity == null ? null : mActivity.get();
                        if (activity == null) {
                            if (mListener != null) {
                                mListener.onNoAD(1003,
                                        MiniSDKConst.AdConst.CodeMsgMap.get(1003));
                            }
                            return;
                        }
                        // The view is built with the AMS-or-mini-app id saved by the constructor
                        // and the posId from the lookup, then loaded with the same settings as the
                        // cache-hit path.
                        mView = new UnifiedBannerView(activity, mAmsAppId, param.posId, BannerAdView.this);
                        LoadAdParams loadAdParams = getAdParam();
                        loadAdParams.setExtraInfo(param.getReqParam());
                        mView.setLoadAdParams(loadAdParams);
                        mView.setRefresh(0);
                        mView.loadAD();
                    }
                });
            }
        }

        /**
         * This and the following callbacks relay the SDK events one to one to mListener, and are
         * skipped when it is null.
         */
        @Override
        public void onADClicked() {
            if (mListener != null) {
                mListener.onADClicked();
            }
        }

        @Override
        public void onADCloseOverlay() {
            if (mListener != null) {
                mListener.onADCloseOverlay();
            }
        }

        @Override
        public void onADClosed() {
            if (mListener != null) {
                mListener.onADClosed();
            }
        }

        @Override
        public void onADExposure() {
            if (mListener != null) {
                mListener.onADExposure();
            }
        }

        @Override
        public void onADLeftApplication() {
            if (mListener != null) {
                mListener.onADLeftApplication();
            }
        }

        @Override
        public void onADOpenOverlay() {
            if (mListener != null) {
                mListener.onADOpenOverlay();
            }
        }

        @Override
        public void onADReceive() {
            if (mListener != null) {
                mListener.onADReceive();
            }
        }

        @Override
        public void onNoAD(AdError error) {
            if (mListener != null) {
                // Splits the SDK AdError into the code and message the proxy listener expects.
                mListener.onNoAD(error.getErrorCode(), error.getErrorMsg());
            }
        }
    }

    /**
     * The reward video counterpart of BannerAdView, with the same cache-hit and deferred-lookup
     * paths. It also remembers the showCompId for the close callback.
     */
    private class RewardVideoView extends AbsRewardVideoAdView implements RewardVideoADListener {
        String mMiniAppId;
        String mAmsAppId;
        String mSubPosId;
        int mAdType;
        /**
         * Held weakly, like the banner's activity; a cleared reference turns a successful lookup
         * into error 1003.
         */
        WeakReference<Context> mContext;
        RewardVideoAD mRewardVideoAD;
        IRewardVideoAdListener mListener;
        String mShowCompId;

        RewardVideoView(Context context, String appId, String miniAppId, int adType, String subPosId, IRewardVideoAdListener listener) {
            if (mAdInfo.containsKey(subPosId)) {
                AdParamInfo adParamInfo = mAdInfo.get(subPosId);
                mRewardVideoAD = new RewardVideoAD(context, appId, adParamInfo.posId, this);
                LoadAdParams loadAdParams = getAdParam();
                loadAdParams.setExtraInfo(adParamInfo.getReqParam());
                mRewardVideoAD.setLoadAdParams(loadAdParams);
            } else {
                mContext = new WeakReference<>(context);
                mAmsAppId = appId;
                mMiniAppId = miniAppId;
                mAdType = adType;
                mSubPosId = subPosId;
                QMLog.i(TAG, "no param");
            }
            mListener = listener;
        }

        @Override
        public void loadAD(Context context) {
            if (mRewardVideoAD != null) {
                mRewardVideoAD.loadAD();
            } else {
                // Lookup failures are reported through onError here, whereas the banner reports
                // them through onNoAD.
                getAdInfo(mMiniAppId, mAdType, mSubPosId, new IGetAdInfoListener() {
                    @Override
                    public void onError(int code, String msg) {
                        if (mListener != null) {
                            mListener.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(AdParamInfo param) {
                        Context context = mContext == null ? null : mContext.get();
                        if (context == null) {
                            if (mListener != null) {
                                mListener.onError(1003,
                                        MiniSDKConst.AdConst.CodeMsgMap.get(1003));
                            }
                            return;
                        }
                        // The ad object is created only after a successful lookup. Until then
                        // showAD does nothing.
                        mRewardVideoAD = new RewardVideoAD(context, mAmsAppId, param.posId, RewardVideoView.this);
                        LoadAdParams loadAdParams = getAdParam();
                        loadAdParams.setExtraInfo(param.getReqParam());
                        mRewardVideoAD.setLoadAdParams(loadAdParams);
                        mRewardVideoAD.loadAD();
                    }
                });
            }
        }

        @Override
        public void onADClick() {
            if (mListener != null) {
                mListener.onADClick();
            }
        }

        @Override
        public void onADClose() {
            if (mListener != null) {
                // Passes the id saved by the latest showAD call, or null if showAD was never
                // called.
                mListener.onADClose(mShowCompId);
            }
        }

        @Override
        public void onADExpose() {
            if (mListener != null) {
                mListener.onADExpose();
            }
        }

        @Override
        public void onADLoad() {
            if (mListener != null) {
                mListener.onADLoad();
            }
        }

        @Override
        public void onADShow() {
            if (mListener != null) {
                mListener.onADShow();
            }
        }

        @Override
        public void onError(AdError adError) {
            if (mListener != null) {
                // Splits the SDK AdError into code and message for the proxy listener.
                mListener.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        public void onReward() {
            if (mListener != null) {
                mListener.onReward();
            }

        }

        @Override
        public void onVideoCached() {
            if (mListener != null) {
                mListener.onVideoCached();
            }
        }

        @Override
        public void onVideoComplete() {
            if (mListener != null) {
                mListener.onVideoComplete();
            }
        }

        @Override
        public void showAD(Context context, String showCompId) {
            // The id is stored before the checks, so a later close reports it even when this call
            // shows nothing.
            mShowCompId = showCompId;
            if (mRewardVideoAD != null) {
                if (context != null) {
                    // An Activity context uses the activity overload of showAD. Any other non-null
                    // context falls back to the no-argument showAD, and a null context only logs.
                    if (context instanceof Activity) {
                        mRewardVideoAD.showAD((Activity) context);
                    } else {
                        mRewardVideoAD.showAD();
                        QMLog.i(TAG, "context is not activity");
                    }
                } else {
                    QMLog.i(TAG, "showAD error, context is null");
                }
            }
        }
    }
}
