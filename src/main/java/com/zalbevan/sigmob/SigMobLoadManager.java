/*
 * Routes ad requests to Sigmob loaders. Splash and reward video requests each get a new loader
 * object per call, while every other ad type fails at once through the inherited onError with code
 * 2345000 and a not-supported message. getCloudErrorCode is a static lookup that turns Sigmob
 * error codes into this SDK's codes.
 */
package com.zalbevan.sigmob;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.sigmob.core.SplashLoader;
import com.zalbevan.sigmob.request.RewardVideoLoader;

public class SigMobLoadManager extends BaseLoadManager {

    /**
     * 错误码处理
     * */
    public static int getCloudErrorCode(int originalCode){
        int errorCode = originalCode;
        // Several source codes share one target: 500428, 500430, 500433 and 600901 all become
        // 2345101, and 600100 or 600101 become 2345201.
        switch (originalCode){
            case 200000:
                errorCode = 2345203;
                break;
            case 500428:
            case 500430:
            case 500433:
            case 600901:
                errorCode = 2345101;
                break;
            case 500432:
                errorCode = 2345104;
                break;
            case 500436:
                errorCode = 2345105;
                break;
            case 500473:
                errorCode = 2345100;
                break;
            case 600100:
            case 600101:
                errorCode = 2345201;
                break;
            case 600105:
                errorCode = 2345202;
                break;
            case 600900:
                errorCode = 2345001;
                break;
            // Any code not listed passes through unchanged.
            default:
                break;

        }
        return errorCode;
    }

    @Override
    public void loadSplash(final ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        // A fresh SplashLoader is created for each request, so no loader state carries over
        // between requests; the param goes both to the constructor and to load.
        SplashLoader splashLoader = new SplashLoader(param);
        splashLoader.load(param, listener);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener listener) {
        // Unlike the splash path, the loader is built without the param and receives it only
        // through load.
        RewardVideoLoader rewardVideoLoader = new RewardVideoLoader();
        rewardVideoLoader.load(param, listener);
    }

    @Override
    public void loadDraw(ICloudLoadParam param, CloudDrawLoadListener listener) {
        // No load is attempted: the listener's error path receives code 2345000, the same code the
        // other unsupported types below report.
        onError(2345000
                , "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求"
                , listener);

    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam param, CloudFullScreenVideoLoadListener listener) {
        onError(2345000
                , "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求"
                , listener);
    }

    @Override
    public void loadInterstitial(ICloudLoadParam param, CloudInterstitialLoadListener listener) {
        onError(2345000
                , "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求"
                , listener);
    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener listener) {
        onError(2345000
                , "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求"
                , listener);
    }

    @Override
    public void loadNative(ICloudLoadParam param, CloudNativeLoadListener listener) {
        onError(2345000
                , "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求"
                , listener);

    }

    @Override
    public void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener listener) {
        onError(2345000
                , "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求"
                , listener);

    }

}
