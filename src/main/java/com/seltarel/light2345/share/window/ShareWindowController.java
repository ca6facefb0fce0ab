/*
 * Decides which share popup to show, fills it with an ordered channel list from a ShareConfig, and
 * handles the user's pick. showWindow records the window type, earn mode, report model and
 * optional ShareHelper before building the list, because buildShareList reads winType and
 * isEarnMode. The shared shareSelectedListener hands the choice to the ShareHelper, sends
 * statistics when a report model exists, then dismisses the window. One window is tracked at a
 * time: each showWindow dismisses the previous one, and dismiss clears the reference.
 */
package com.seltarel.light2345.share.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.share.ShareHelper;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.utils.ShareChannelCodes;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareWindowController {
    /**
     * Window type codes passed as shareType; TYPE_IMAGE_SAVE selects the grid popup, any other
     * value selects the guide popup, TYPE_COMPACT also trims the channel list, and the value is
     * appended to a statistics location.
     */
    public static final int TYPE_NONE = 0;
    /**
     * 普通样式的分享窗口
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_ALT = 2;
    /**
     * 小样式的分享窗口
     */
    public static final int TYPE_COMPACT = 3;
    /**
     * 保存图片
     */
    public static final int TYPE_IMAGE_SAVE = 10;

    /**
     * Report model for the current window; when null, earn mode is off and no statistics are sent.
     */
    private ShareInfoModel shareInfoModel;

    // 当前显示的窗口类型
    private int winType = TYPE_DEFAULT;

    private IShareWindow currentWindow;

    // 是否是分享赚钱模式
    private boolean isEarnMode;

    /**
     * Performs the actual share; created lazily on the first pick when none is passed in, then
     * kept for later picks.
     */
    private ShareHelper shareHandler;

    /**
     * 显示分享窗口
     * @param shareType 分享窗口的类型
     */
    public void show(Context context, ShareConfig shareConfig, int shareType) {
        // Passes no report model or handler, so earn mode is off, no statistics are sent, and a
        // ShareHelper is created on the first pick.
        showWindow(context, shareConfig, shareType, null, null);
    }

    public void showWindow(Context context, ShareConfig shareConfig,
                           int shareType, ShareInfoModel shareInfoModel, ShareHelper shareHandler) {
        // The old window is dismissed even when the new config is rejected below; its reference
        // stays until the next successful show or dismiss().
        if (currentWindow != null) {
            currentWindow.dismiss();
        }
        // A null context, null config, or empty channel list shows the no-config toast and no
        // window.
        if (context == null || shareConfig == null || shareConfig.getShareInfoList() == null || shareConfig.getShareInfoList().size() <= 0) {
            ToastUtils.showToast(R.string.share_error_no_config);
            return;
        }

        this.shareInfoModel = shareInfoModel;
        // 是否是分享赚钱的模式
        isEarnMode = shareInfoModel != null && shareInfoModel.getShareType() == 2;

        // winType and isEarnMode must be set before buildShareList runs, since it reads both to
        // decide which extra channels to add.
        winType = shareType;
        this.shareHandler = shareHandler;

        if (shareType == TYPE_IMAGE_SAVE) {
            currentWindow = new ShareGridPopupWindow(context, buildShareList(shareConfig), shareSelectedListener);
        } else {
            currentWindow = new ShareGuidePopupWindow(context, buildShareList(shareConfig), isEarnMode, shareSelectedListener);
        }
        showWindowOnActivity(context);
    }

    /**
     * 在Activity中显示窗口
     */
    private void showWindowOnActivity(Context context) {
        // Returns silently when AppContextHolder reports the activity gone; the new window object
        // still stays in currentWindow.
        if (!AppContextHolder.isActivityAlive(context)) {
            return;
        }
        ViewGroup rootView = (ViewGroup) (((Activity) context).findViewById(android.R.id.content));
        // The first child of android.R.id.content serves as the anchor whose window token
        // showAtLocation uses; nothing is shown if the content is empty or this window is already
        // showing.
        View targetView = rootView.getChildAt(0);
        if (targetView == null || currentWindow == null || currentWindow.isShowing()) {
            return;
        }
        currentWindow.show(targetView);

        // Sends the exposure event with area tczs only when a report model was given.
        if (shareInfoModel != null) {
            ShareStatisticsUtil.sendFxShareEvent(shareInfoModel.getReport().appPage,
                    shareInfoModel.getReport().appLocation,
                    shareInfoModel.getReport().sid,
                    "tczs");
        }
    }

    /**
     * 构建分享窗口的平台列表
     */
    private List<ShareConfig.ShareInfo> buildShareList(ShareConfig shareConfig) {
        // Channels are added in a fixed order: WeChat, QQ, WeChat circle, then the window-specific
        // extras; entries the config lacks are skipped, and a null config gives an empty list.
        List<ShareConfig.ShareInfo> shareInfos = new ArrayList<>();
        if (shareConfig == null) {
            return shareInfos;
        }
        ShareConfig.ShareInfo wechatInfo = shareConfig.getShareToItemInfo(ShareConfig.ShareChannel.TYPE_WECHAT);
        if (wechatInfo != null) {
            shareInfos.add(wechatInfo);
        }

        ShareConfig.ShareInfo qqInfo = shareConfig.getShareToItemInfo(ShareConfig.ShareChannel.TYPE_QQ);
        if (qqInfo != null) {
            shareInfos.add(qqInfo);
        }

        ShareConfig.ShareInfo wechatCircleInfo = shareConfig.getShareToItemInfo(ShareConfig.ShareChannel.TYPE_WECHAT_CIRCLE);
        if (wechatCircleInfo != null) {
            shareInfos.add(wechatCircleInfo);
        }

        // For TYPE_DEFAULT outside earn mode, with every channel configured and the picture
        // channel available, the list is WeChat, QQ, circle, face, poster, WeChat group, six
        // items; TYPE_COMPACT stops at the first three.
        if(winType == TYPE_IMAGE_SAVE) {
            //新造保存图片的样式,分享窗口只显示4个icon:微信好友、微信朋友圈、QQ、保存图片
            ShareConfig.ShareInfo saveImage = shareConfig.getShareToItemInfo(ShareConfig.ShareChannel.TYPE_SAVE_PIC);
            if (saveImage != null){
                shareInfos.add(saveImage);
            }
        }else {
            // Face is skipped in compact and earn mode; poster needs isSharePicChannelAvailable;
            // both are built from the channel code alone rather than looked up in the config.
            if (winType != TYPE_COMPACT && !isEarnMode) {
                // 进入赚现金/活动 不需要显示表情
                shareInfos.add( new ShareConfig.ShareInfo(ShareConfig.ShareChannel.TYPE_FACE));
            }
            if (winType != TYPE_COMPACT && shareConfig.isSharePicChannelAvailable()) {
                shareInfos.add( new ShareConfig.ShareInfo(ShareConfig.ShareChannel.TYPE_POSTER));
            }
            if (winType != TYPE_COMPACT) {
                // WeChat group is built from the WeChat config via clone with its channel switched
                // to TYPE_WE_CHAT_GROUP; a null clone result adds nothing.
                ShareConfig.ShareInfo weChatGroupInfo = shareConfig.getShareToItemInfo(ShareConfig.ShareChannel.TYPE_WECHAT);
                if (weChatGroupInfo != null) {
                    weChatGroupInfo = (ShareConfig.ShareInfo) weChatGroupInfo.clone();
                    if (weChatGroupInfo != null) {
                        weChatGroupInfo.setShareChannel(ShareConfig.ShareChannel.TYPE_WE_CHAT_GROUP);
                        shareInfos.add(weChatGroupInfo);
                    }
                }
            }
        }

        return shareInfos;
    }

    /**
     * 选择分享的平台
     */
    private IShareWindow.OnShareSelected shareSelectedListener =
            (context, channelType, info) -> {
                // Fields are read at call time, so a pick uses the handler, model and winType of
                // the window currently shown; a handler created here is kept for later picks.
                if (shareHandler == null) {
                    shareHandler = ShareHelper.create(context);
                }
                //具体的分享动作
                shareHandler.shareToPlatform(context, channelType, info);

                if (shareInfoModel != null) {
                    // Writes the click code into the model's report object, which the statistics
                    // calls below read from.
                    shareInfoModel.getReport().event = ShareChannelCodes.getDjShareCode(info.getShareChannel());
                    int shqrTaskCode = ShareChannelCodes.toShareStatusCode(channelType);
                    // Only channels whose status code ShareChannelCodes marks reportable send the
                    // share-task report.
                    if (ShareChannelCodes.isReportableChannel(shqrTaskCode)) {
                        ShareStatisticsUtil.reportShareTask(context, shqrTaskCode, shareInfoModel,
                                winType);
                    }

                    // The click area joins the channel tag and the report sid, as
                    // tcdj_<tag>_<sid>.
                    String tcdjArea = "tcdj_"
                            +  ShareChannelCodes.getShareChannelTag(info.getShareChannel()) + "_" + shareInfoModel.getReport().sid;

                    ShareStatisticsUtil.sendFxShareEvent(shareInfoModel.getReport().appPage,
                            shareInfoModel.getReport().appLocation,
                            shareInfoModel.getReport().sid,
                            tcdjArea);

                    // Save-picture windows skip this click event; other windows send a location
                    // made of the fxfc code followed by winType, for example the code plus "3" for
                    // TYPE_COMPACT.
                    if (winType != TYPE_IMAGE_SAVE) {
                        StatisticsBuilderImpl.create().module("yq")
                                .page(shareInfoModel.getReport().appPage)
                                .location(ShareChannelCodes.getFxfcCode(info.getShareChannel()).concat(String.valueOf(winType)))
                                .event("dj")
                                .send();
                    }

                }

                // Dismissing runs the popup's dismiss listener, which restores the activity's
                // alpha; currentWindow itself is not cleared here.
                if (currentWindow != null) {
                    currentWindow.dismiss();
                }
            };

    /**
     * 关闭当前分享窗口
     */
    public void dismiss() {
        // Clears currentWindow even when it was not showing, so the next showWindow has no old
        // window to dismiss.
        if (currentWindow != null && currentWindow.isShowing()) {
            currentWindow.dismiss();
        }
        currentWindow = null;
    }
}
