package com.zalbevan.common.base;

import android.text.TextUtils;

import com.zalbevan.common.annotation.NotProguard;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.DialogClickListener;
import com.zalbevan.protocol.core.ICloudLoadManager;

import java.util.List;

@NotProguard
public abstract class BaseLoadManager implements ICloudLoadManager {

    private static final String TAG = "BaseLoadManager";

    /**
     * 调试模式下打印错误日志
     */
    private void logDebug(int errorCode, String msg, String extra, boolean discardSourceMsg) {
        if (LogUtil.isDebug()) {
            String originMsg = "";
            if (discardSourceMsg) {
                originMsg = "origin ";
            } else {
                String cloudMsg = getCloudMsgByCode(errorCode);
                //云平台错误码优先
                if (!TextUtils.isEmpty(cloudMsg)) {
                    msg = cloudMsg;
                }
            }
            LogUtil.d(TAG, originMsg, "code:" + errorCode, ",msg:", msg, ",extra:", extra, ",loadManager:", getClass().getSimpleName());
        }
    }

    /**
     * For raw messages passed through unchanged: always takes the origin path, with no extra.
     */
    public void logDebug(int errorCode, String msg) {
        logDebug(errorCode, msg, "", true);
    }

    @Override
    public void onError(int errorCode, CloudLoadListener loadListener) {
        // Logged with an empty msg, so text appears only for a known cloud code. With a null
        // listener the error is only logged.
        logDebug(errorCode, "", "", false);
        if (loadListener != null) {
            loadListener.onError(CloudError.obtain(errorCode));
        }
    }

    @Override
    public void onError(int errorCode, String msg, CloudLoadListener loadListener) {
        logDebug(errorCode, msg, "", false);
        if (loadListener != null) {
            loadListener.onError(CloudError.obtain(errorCode, msg));
        }
    }

    @Override
    public void onError(int errorCode, String msg, String extra, CloudLoadListener loadListener) {
        logDebug(errorCode, msg, extra, false);
        if (loadListener != null) {
            loadListener.onError(CloudError.obtain(errorCode, msg, extra));
        }
    }

    /**
     * 根据云平台错误码返回固定的日志提示，方便调试
     */
    private String getCloudMsgByCode(int errorCode) {
        switch (errorCode) {
            case 2345001:
                return "初始化出错";
            case 2345002:
                return "媒体id被封";
            case 2345003:
                return "广告位id被封";
            case 2345000:
                return "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求";
            case 2345100:
                return "媒体id不合法（未设置媒体id 媒体id未收录  媒体id未生效）";
            case 2345101:
                return "广告位id不合法（未设置广告位id 广告位id未收录 广告位id未生效）";
            case 2345102:
                return "媒体id与应用包名不匹配";
            case 2345103:
                return "媒体id和应用签名不匹配";
            case 2345104:
                return "媒体id和广告位id不匹配";
            case 2345105:
                return "广告位id和请求的广告类型不匹配";
            case 2345106:
                return "广告请求尺寸设置不对";
            case 2345107:
                return "广告请求数量不对";
            case 2345201:
                return "网络连接失败";
            case 2345202:
                return "请求超时";
            case 2345203:
                return "无广告填充";
            case 2345204:
                return "广告请求频次过高";
            case 2345205:
                return "广告位请求量超限";
            case 2345206:
                return "SDK版本过低不返回广告";
            case 2345300:
                return "物料缓存失败";
            case 2345301:
                return "图片加载失败";
            case 2345302:
                return "视频缓存失败";
            case 2345303:
                return "模板id未匹配到对应模板";
            case 2345304:
                return "渲染失败";
            default:
                return "";
        }
    }

    @Override
    public int showOpenOrInstallAppDialog(DialogClickListener listener) {
        // Default result is 0 unless a subclass overrides it.
        return 0;
    }

    @Override
    public String getBuyerId() {
        // The default buyer id is an empty string, not null.
        return "";
    }

    @Override
    public List<String> getSdkLandingActivityNameList() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }
}
