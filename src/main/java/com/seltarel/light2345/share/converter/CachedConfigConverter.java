/*
 * Hands an already fetched ShareConfig to a DataConverter.Subscriber without any network request.
 * convert returns early when the subscriber is null or the context is unsafe, and shows a network
 * data error toast when the config is null. When no ShareInfoModel is given, it derives a channel
 * from the config, reports a share event and builds the model itself. The subscriber's quickForm
 * can then stop the flow; otherwise result receives the model's channel and the cached config.
 */
package com.seltarel.light2345.share.converter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.ShareBizConstant;
import com.seltarel.light2345.share.utils.ShareChannelCodes;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;

/**
 * 用已获取好的分享配置，作为数据转成的数据源
 */

public class CachedConfigConverter implements DataConverter<ShareConfig> {

    private Context context;
    private ShareConfig config;

    public CachedConfigConverter(Context context, ShareConfig shareConfig) {
        this.context = context;
        this.config = shareConfig;
    }

    /**
     * The sid of the first share info entry is read only when the list is not empty.
     */
    private void reportShare(int channel, ShareConfig config){
        String appPage = config.getAppPage();
        String appLocation = config.getAppLocation();
        // pickNonEmpty prefers its second argument, so the first entry's sid wins over the
        // config-level sid whenever it is non-empty.
        String sid = pickNonEmpty(config.getSid(),
                config.getShareInfoList().isEmpty() ? null : config.getShareInfoList().get(0).getSid());
        // Zero entries or several entries send the generic "fxtc" event, because no single channel
        // applies.
        if(config.getShareInfoList().size() == 1){
            ShareStatisticsUtil.sendFxShareEvent(appPage,
                    appLocation, sid,
                    "tyfxks_" + ShareChannelCodes.getShareChannelTag(channel) + "_"+ sid
            );
        }else{
            ShareStatisticsUtil.sendFxShareEvent(appPage,
                    appLocation, sid,
                    "fxtc");
        }
    }

    @Override
    public void convert(ShareInfoModel shareInfoModel, Subscriber<ShareConfig> subscriber) {
        if(subscriber == null || !AppContextHolder.isContextSafe(context)){
            return;
        }

        if(this.config == null){
            ToastUtils.showToastWithDuration(R.string.common_network_data_error, Gravity.CENTER);
            return;
        }

        int channel;
        // A null model means no channel was chosen: channel stays 0 unless the config has exactly
        // one entry, in which case that entry's channel is used.
        if(shareInfoModel == null){
            channel = 0;
            if(config.getShareInfoList().size() == 1){
                channel = config.getShareInfoList().get(0).getShareChannel();
                //渠道值为4时改为朋友圈渠道
                if(channel == 4){
                    channel = ShareBizConstant.Channel.WECHAT_CIRCLE;
                    // The entry is rewritten too, so the config passed to result carries the same
                    // channel as the model.
                    config.getShareInfoList().get(0).setShareChannel(ShareBizConstant.Channel.WECHAT_CIRCLE);
                }
            }
            // The event is reported before quickForm, so it is sent even if the subscriber then
            // stops the flow.
            reportShare(channel, config);
            shareInfoModel = new ShareInfoModel(0, channel);
        }

        // A true return means the subscriber handled the model itself, and result is skipped.
        if(subscriber.quickForm(shareInfoModel)){
            return;
        }

        subscriber.result(shareInfoModel.getShareChannel(), config);
    }

    /**
     * Returns value2 unless it is null or empty, otherwise value1, which may itself be null or
     * empty.
     */
    private String pickNonEmpty(String value1, String value2){
        if(!TextUtils.isEmpty(value2)){
            return value2;
        }
        return value1;
    }

    @Override
    public void release() {

    }
}
