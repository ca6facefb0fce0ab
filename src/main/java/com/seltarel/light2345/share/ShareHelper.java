/*
 * Runs one share flow, from share config to a native share. A caller builds a helper with create
 * and the setters, then calls loadShareConfig. The data converter either handles the model by
 * channel first, or returns config that is copied onto the model and dispatched by platform.
 * Platform 0 opens the share window. Other platforms map to a target code, and the item's content
 * type picks a text dialog, generated image, mini program, web link or plain text share. Every
 * native share reports through one shared listener that sends statistics, passes 1, 2 or 3 with
 * the share mode to the result callback, and may reopen a guide dialog for a second share.
 */
package com.seltarel.light2345.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.callback.ShareListener;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.service.ShareServiceHelper;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.utils.UrlParamUtils;
import com.seltarel.light2345.baseservice.view.LoadingDialog;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.bean.ShareImageObject;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.bean.ShareMiniObject;
import com.seltarel.light2345.share.bean.ShareTextObject;
import com.seltarel.light2345.share.bean.ShareWebObject;
import com.seltarel.light2345.share.business.ShareTextDialog;
import com.seltarel.light2345.share.business.ShareGuideDialog;
import com.seltarel.light2345.share.business.imagehelper.ImageResultListener;
import com.seltarel.light2345.share.business.imagehelper.JsCallShareImageHelper;
import com.seltarel.light2345.share.business.imagehelper.ShareImageHelper;
import com.seltarel.light2345.share.business.imagepage.ShareImageActivity;
import com.seltarel.light2345.share.converter.DataConverter;
import com.seltarel.light2345.share.converter.DefaultDataConverter;
import com.seltarel.light2345.share.utils.ShareChannelCodes;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;
import com.seltarel.light2345.share.window.ShareWindowController;

import java.io.File;
import java.util.HashMap;

/**
 * Instances come only from create, and each one holds mutable state for its flow, so one helper
 * serves one share flow at a time.
 */
public class ShareHelper {

    /**
     * Set only in the constructor and cleared by release, so a released helper has no context for
     * later calls.
     */
    private Context context;
    /**
     * Created on the first showShareWindow call and reused after that; release dismisses it and
     * drops it.
     */
    private ShareWindowController shareWindow;
    /**
     * Guide dialog for a second share; refreshDialog replaces it after a share outcome.
     */
    private ShareGuideDialog shareDialog;
    private ShareResultCallback resultCallback;
    /**
     * Optional; loadShareConfig falls back to a DefaultDataConverter when none was set.
     */
    private DataConverter<ShareConfig> dataConverter;
    /**
     * Image mode: 2 builds the image locally through ShareImageHelper and sends merge success or
     * error events; any other value loads the image through JsCallShareImageHelper. It is also
     * passed to the result callback, and release restores 2.
     */
    private int shareMode = 2;
    /**
     * Scene handed to the share window when the platform is 0; release restores 1.
     */
    private int shareScene = 1;
    private LoadingDialog loadingView;
    /**
     * Model for this flow; most paths skip statistics or return early while it is null, and
     * loadShareConfig may fill it from the converter's quick-form model.
     */
    private ShareInfoModel shareInfo;
    /**
     * Whatever the setter stores is overwritten from the model in shareByContentType before a
     * share starts; refreshDialog reads the result.
     */
    private boolean needShareTwice = false;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper create(Context context) {
        return new ShareHelper(context);
    }

    public ShareHelper setShareInfo(ShareInfoModel shareInfo) {
        this.shareInfo = shareInfo;
        return this;
    }

    public ShareHelper setShareMode(int shareMode) {
        this.shareMode = shareMode;
        return this;
    }

    public ShareHelper setResultCallback(ShareResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public ShareHelper setDataConverter(DataConverter<ShareConfig> dataConverter) {
        this.dataConverter = dataConverter;
        return this;
    }

    public ShareHelper setShareScene(int shareScene) {
        this.shareScene = shareScene;
        return this;
    }

    public ShareHelper setNeedShareTwice(boolean needShareTwice) {
        this.needShareTwice = needShareTwice;
        return this;
    }

    /**
     * Entry point once the helper is configured: the converter may answer through quickForm, and
     * result brings the chosen platform and its config.
     */
    public void loadShareConfig() {
        //判断converter是否初始化
        if (dataConverter == null) {
            dataConverter = new DefaultDataConverter(context);
        }

        dataConverter.convert(shareInfo, new DataConverter.Subscriber<ShareConfig>() {
            @Override
            public boolean quickForm(ShareInfoModel infoModel) {
                // The return value says whether the model was handled by channel, and a null model
                // never is.
                if (infoModel == null) {
                    return false;
                }
                // The converter's model is adopted only when none was set, so a model supplied by
                // the caller takes priority.
                if (null == shareInfo) {
                    shareInfo = infoModel;
                }
                // For channel 6 this call also rewrites the model's channel to 1, even though it
                // returns false.
                return shareByChannel(context, infoModel);
            }

            @Override
            public void result(int platform, ShareConfig config) {
                // Both are required: the lines below write onto shareInfo, and the dispatch reads
                // config.
                if (config == null || null == shareInfo) {
                    ToastUtils.showToastWithDuration(R.string.share_error_msg, Gravity.CENTER);
                    return;
                }

                //保存部分配置数据
                shareInfo.setCoinNumber(config.getShareCoinNum());
                shareInfo.setShareNickname(config.getShareNickname());
                shareInfo.setNeedReport(config.needReport());
                // Runs after the three setters and before dispatch, so the model's report data is
                // in place for the statistics sent during the share.
                com.seltarel.light2345.share.utils.ShareHelper.fillReportDefaults(config, shareInfo);

                shareWithConfig(context, platform, config);
            }
        });
    }

    /**
     * 根据分享渠道直接处理分享
     *
     * @param context
     * @param shareInfo
     * @return 是否已处理
     */
    public boolean shareByChannel(Context context, ShareInfoModel shareInfo) {
        // A null model is never handled, so callers fall through to their regular share path.
        if (shareInfo == null) {
            return false;
        }
        // Example: channel 4 opens the image page and returns true; channel 6 is changed to 1 and
        // returns false, so the normal share continues; any other channel returns false and the
        // model is left unchanged.
        switch (shareInfo.getShareChannel()) {
            case 4:
                openShareImagePage(context, shareInfo);
                break;
            case 5:
                openInvitePage(context, shareInfo.getShareType());
                break;
            case 6:
                shareInfo.setShareChannel(1);
                return false;
            default:
                return false;
        }
        return true;
    }

    /**
     * 根据分享配置进行分享
     *
     * @param context
     * @param platform
     * @param shareConfig
     */
    private void shareWithConfig(Context context, int platform, ShareConfig shareConfig) {
        //更多的分享
        if (platform == 0) {
            // Here shareInfo is the field model, because the local of the same name exists only in
            // the else branch.
            showShareWindow(context, shareConfig, shareScene, shareInfo);
        }
        //具体渠道的分享
        else {
            // The item config for this platform may be null; shareToPlatform then shows a
            // no-config toast.
            ShareConfig.ShareInfo shareInfo = shareConfig.getShareToItemInfo(platform);
            shareToPlatform(context, platform, shareInfo);
        }
    }

    /**
     * 具体渠道分享
     */
    public void shareToPlatform(Context context, int platform, ShareConfig.ShareInfo shareInfo) {
        // Without a model there is no report data, so it returns silently, with no toast and no
        // statistics.
        if (null == this.shareInfo) {
            return;
        }

        //分享配置埋点
        ShareStatisticsUtil.reportShareResult(shareInfo, this.shareInfo.getReport());

        // The config statistic above is sent even when the item is missing; this check stops the
        // share only after that.
        if (shareInfo == null) {
            ToastUtils.showToastWithDuration(R.string.share_error_no_config, Gravity.CENTER);
            return;
        }

        // Platform maps to target as 2 to 4, 1 to 3 and 3 to 1. For example, platform 1 becomes
        // target 3, the only target shareMiniProgram accepts, while platform 3 becomes target 1,
        // which shareText rejects.
        switch (platform) {
            case 2:
                shareByContentType(shareInfo, 4);
                break;
            case 1:
                shareByContentType(shareInfo, 3);
                break;
            case 3:
                shareByContentType(shareInfo, 1);
                break;
            //保存到相册
            case 101:
                saveImageToGallery(context, this.shareInfo, shareInfo);
                break;
            default:
                // Other platforms try the channel pages first; when none applies, the content is
                // shared with target -1.
                if (!shareByChannel(context, this.shareInfo)) {
                    shareByContentType(shareInfo, -1);
                }
                break;
        }

        // Sent after every dispatch that passes both checks above, including the save-to-gallery
        // path.
        WlbStatisticsHelper.sendEvent(context, "YQHY_20");
    }

    /**
     * 根据shareContentType分享对应的内容
     *  @param shareInfo
     * @param target
     */
    private void shareByContentType(ShareConfig.ShareInfo shareInfo, int target) {
        // this.shareInfo is non-null here, because shareToPlatform, the only caller, returns early
        // when it is null.
        int contentType = shareInfo.getShareContentType();
        int pageType = this.shareInfo.getShareType();
        //是否需要二次分享
        needShareTwice = this.shareInfo.isNeedShareTwice();
        //shareType为4时不需要二次分享
        if (pageType == 4){
            needShareTwice = false;
        }

        ShareStatisticsUtil.reportShareClick(this.shareInfo);

        // An unknown content type only shows a toast; no share starts, so the listener is never
        // called.
        switch (contentType) {
            //显示文字浮层/ 保存文字內容
            case 4:
                showTextDialog(context, this.shareInfo, target, shareInfo);
                break;
            //图片浮层
            case 1:
                shareGeneratedImage(target, this.shareInfo, shareInfo);
                break;
            //小程序
            case 6:
                shareMiniProgram(target, shareInfo);
                break;
            //Web链接
            case 2:
                shareWeb(target, shareInfo);
                break;
            //文字
            case 5:
                shareText(target, shareInfo);
                break;
            default:
                ToastUtils.showToastWithDuration(context.getString(R.string.share_error_msg), Gravity.CENTER);
                break;
        }
    }

    //分享文字类型
    public void shareText(int platform, ShareConfig.ShareInfo shareInfo) {
        // The context is cast to Activity below, so it must be a live activity.
        if (!AppContextHolder.isActivityAlive(context) || shareInfo == null) {
            ToastUtils.showToastWithDuration(R.string.share_error_msg, Gravity.CENTER);
            return;
        }
        // Target 1, which comes from platform 3, cannot take text.
        if (platform == 1) {
            ToastUtils.showToastWithDuration(R.string.share_error_no_support_platform, Gravity.CENTER);
            return;
        }
        String content = shareInfo.getShareContentText();
        String url = shareInfo.getShareLinkUrl();
        // The link is merged into the text together with the report sid; if there is no model, an
        // empty sid is passed.
        content = com.seltarel.light2345.share.utils.ShareHelper.appendXqid(content, url, this.shareInfo == null ? "" : this.shareInfo.getReport().sid);
        ShareTextObject shareTextObject = new ShareTextObject(100, platform, content);
        ShareServiceHelper.shareTo((Activity) context, shareTextObject, shareListener);
    }

    //分享网页链接
    public void shareWeb(int platform, ShareConfig.ShareInfo shareInfo) {
        if (!AppContextHolder.isActivityAlive(context) || shareInfo == null) {
            ToastUtils.showToastWithDuration(R.string.share_error_msg, Gravity.CENTER);
            return;
        }

        String title = shareInfo.getShareTitleText();
        String content = shareInfo.getShareContentText();
        String url = shareInfo.getShareLinkUrl();
        // The sid is added as an xqid query parameter only when it is non-empty; otherwise the
        // configured URL is shared unchanged.
        if (!TextUtils.isEmpty(shareInfo.getSid())) {
            url = UrlParamUtils.appendParamToUrl(url, "xqid", shareInfo.getSid());
        }

        ShareWebObject shareWebObject = new ShareWebObject(103
                , platform, title, content, url, shareInfo.getShareIconUrl());
        ShareServiceHelper.shareTo((Activity) context, shareWebObject, shareListener);
    }

    //分享小程序
    private void shareMiniProgram(int platform, ShareConfig.ShareInfo shareInfo) {
        if (!AppContextHolder.isActivityAlive(context) || shareInfo == null) {
            ToastUtils.showToastWithDuration(R.string.share_error_msg, Gravity.CENTER);
            return;
        }

        // Only target 3, which comes from platform 1, supports mini programs; any other target
        // gets a not-supported toast.
        if (platform == 3) {
            String userName = shareInfo.getMiniUserName();
            String path = shareInfo.getMiniPath();
            String title = shareInfo.getShareTitleText();
            String text = shareInfo.getShareContentText();
            String defaultUrl = shareInfo.getShareLinkUrl();
            String image = shareInfo.getShareIconUrl();
            int wxId = shareInfo.getWxIdForMini();
            int miniType = shareInfo.getMiniType();
            ShareMiniObject shareMiniObject = new ShareMiniObject(104
                    , platform, userName, path, title, text, defaultUrl, image, wxId, miniType);
            ShareServiceHelper.shareTo((Activity) context, shareMiniObject, shareListener);
        } else {
            ToastUtils.showToastWithDuration(R.string.share_error_no_support, Gravity.CENTER);
        }
    }

    //分享本地图片
    public void shareImage(int platform, File imageFile) {
        // Public entry for sharing a file that already exists; the generated-image listener also
        // uses it.
        shareImageFile(platform, imageFile);
    }

    //分享单个图片文件
    private void shareImageFile(int platform, File imageFile) {
        // A null file or a finished activity shows the error toast and shares nothing.
        if (!AppContextHolder.isActivityAlive(context) || imageFile == null) {
            ToastUtils.showToastWithDuration(R.string.share_error_msg, Gravity.CENTER);
            return;
        }

        ShareImageObject shareImageObject = new ShareImageObject(
                101, platform, 2
                , imageFile.getAbsolutePath());

        ShareServiceHelper.shareTo((Activity) context, shareImageObject, shareListener);
    }

    //分享生成的图片
    public void shareGeneratedImage(int shareMedia, ShareInfoModel shareInfo, ShareConfig.ShareInfo shareConfig) {
        // Returns quietly, with no loading dialog and no toast, when the context is gone or the
        // model is null.
        if (!AppContextHolder.isContextSafe(context) || shareInfo == null) {
            return;
        }
        // The loading view is kept in a field so that both listener branches can dismiss it.
        loadingView = com.seltarel.light2345.share.utils.ShareHelper.showDialog(context, loadingView);
        // These values are read once here, and the mode-2 builder uses these copies.
        int shareType = shareInfo.getShareType();
        String money = shareInfo.getCoinNumber();
        String nickName = shareInfo.getShareNickname();


        ImageResultListener resultListener = new ImageResultListener() {
            @Override
            public void onImageReady(File imageFile) {
                // The dialog closes before shareImage checks the activity again, so a finished
                // activity still has its dialog dismissed.
                com.seltarel.light2345.share.utils.ShareHelper.dismissDialog(loadingView);
                shareImage(shareMedia, imageFile);

                if (shareMode == 2) {
                    ShareImageHelper.reportShareFrom("DEV_SHARE_IMAGE_MERGE_SUCCESS", shareType);
                }
            }

            @Override
            public void onImageFail(String message) {
                // Dismissal happens before the context check, so the dialog closes even when the
                // error toast is skipped.
                com.seltarel.light2345.share.utils.ShareHelper.dismissDialog(loadingView);
                if (!AppContextHolder.isContextSafe(context)) {
                    return;
                }
                ToastUtils.showToastWithDuration(R.string.share_error_msg, Gravity.CENTER);

                if (shareMode == 2) {
                    ShareImageHelper.reportShareEvent("DEV_SHARE_IMAGE_MERGE_ERROR", message, shareType);
                }
            }
        };

        // Mode 2 builds the image from the model's share type, coin count and nickname; other
        // modes load it from the item config alone.
        if (shareMode == 2) {
            ShareImageHelper.buildShareImageWithListener(context, shareConfig, shareType, money, nickName, resultListener);
        } else {
            JsCallShareImageHelper.loadShareImage(context, shareConfig, resultListener);
        }
    }

    /**
     * 展示文案分享dialog
     */
    public void showTextDialog(Context context, ShareInfoModel shareModel, int platform, ShareConfig.ShareInfo shareInfo) {
        // A context that is gone returns with no toast; a missing item config shows the error
        // toast.
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        if (shareInfo == null) {
            ToastUtils.showToastWithDuration(R.string.share_error_msg, Gravity.CENTER);
            return;
        }
        ShareTextDialog.showShareDialog(context, shareModel, platform, shareInfo);
    }

    /**
     * 展示更多分享窗口
     */
    public void showShareWindow(Context context, ShareConfig shareConfig, int scene, ShareInfoModel shareModel) {
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        if (shareWindow == null) {
            shareWindow = new ShareWindowController();
        }
        shareWindow.showWindow(context, shareConfig, scene, shareModel, this);
    }

    /**
     * 打开分享H5的页面
     */
    public static void openShareImagePage(Context context, ShareInfoModel shareModel) {
        // Static, so the channel 4 path can open the page without helper state; both events are
        // sent only when the page is launched.
        if (AppContextHolder.isContextSafe(context) && shareModel != null) {
            ShareImageActivity.launch(context, shareModel);

            HashMap<String, String> params = new HashMap<>();
            params.put("from", String.valueOf(shareModel.getShareType()));
            WlbStatisticsHelper.sendEvent(context, "YQHY_16", params);

            //事件统计
            WlbStatisticsHelper.sendEvent(context, "YQHY_20");
        }
    }

    /**
     * 打开分享二维码的页面
     */
    public static void openInvitePage(Context context, int shareType) {
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }

        String title = context.getString(R.string.invite_face_title);
        // For example, shareType 3 gives the invite QR URL followed by ?shareType=3. That URL is
        // opened as a path through the deep-link launcher, with the page title in the options
        // bundle.
        String url = H5UrlConfig.inviteQrcodeUrl + "?shareType=" + shareType;
        Bundle bundle = new Bundle();
        bundle.putString("webview_title", title);

        DeepLinkLauncher.getInstance()
                .setSession(NavigationParams.builder()
                        .setContext(context)
                        .setPath(url)
                        .setOptions(bundle)
                        .build());

        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(shareType));
        WlbStatisticsHelper.sendEvent(context, "YQHY_15", params);

        //事件统计
        WlbStatisticsHelper.sendEvent(context, "YQHY_20");
    }

    /**
     * 保存图片到相册
     */
    public static void saveImageToGallery(Context context, ShareInfoModel shareModel, ShareConfig.ShareInfo shareInfo) {
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        // Only image content, type 1, can be saved. The item config is read before any null check,
        // so it must be non-null.
        if (shareInfo.getShareContentType() != 1) {
            ToastUtils.showToastWithDuration(context.getString(R.string.share_error_msg), Gravity.CENTER);
            return;
        }

        // A local loading dialog, separate from the field one, that each final listener branch
        // closes once its context check passes.
        final LoadingDialog loading = com.seltarel.light2345.share.utils.ShareHelper.showDialog(context, null);

        JsCallShareImageHelper.loadShareImage(context, shareInfo, new ImageResultListener() {
            @Override
            public void onImageReady(final File imageFile) {
                // Report data is optional; without a model or a report the save still runs, but no
                // dj, bccg or bcsb event is sent.
                ShareInfoModel.Report report = null;
                if (shareModel != null) {
                    report = shareModel.getReport();
                }
                if (report != null) {
                    ShareStatisticsUtil.sendFxShareEvent(report.appPage, report.appLocation, report.sid
                            , "dj");
                }
                // Copied to a final local so the nested save listener can read it.
                final ShareInfoModel.Report finalReport = report;

                JsCallShareImageHelper.saveToGallery(context, imageFile.getAbsolutePath()
                        , new JsCallShareImageHelper.SaveToGalleryListener() {
                            @Override
                            public void onSaveStart() {
                            }

                            @Override
                            public void onSaveSuccess() {
                                // When the context is gone, the event, the toast and the dialog
                                // dismissal are all skipped.
                                if (!AppContextHolder.isContextSafe(context)) {
                                    return;
                                }
                                if (finalReport != null) {
                                    ShareStatisticsUtil.sendFxShareEvent(finalReport.appPage, finalReport.appLocation, finalReport.sid
                                            , "bccg");
                                }
                                ToastUtils.showToastWithDuration(R.string.share_save_success, Gravity.CENTER);
                                com.seltarel.light2345.share.utils.ShareHelper.dismissDialog(loading);
                            }

                            @Override
                            public void onSaveFail() {
                                if (!AppContextHolder.isContextSafe(context)) {
                                    return;
                                }
                                if (finalReport != null) {
                                    ShareStatisticsUtil.sendFxShareEvent(finalReport.appPage, finalReport.appLocation, finalReport.sid
                                            , "bcsb");
                                }
                                ToastUtils.showToastWithDuration(R.string.share_save_error, Gravity.CENTER);
                                com.seltarel.light2345.share.utils.ShareHelper.dismissDialog(loading);
                            }
                        });
            }

            @Override
            public void onImageFail(String message) {
                if (!AppContextHolder.isContextSafe(context)) {
                    return;
                }
                ToastUtils.showToastWithDuration(R.string.share_error_msg, Gravity.CENTER);
                com.seltarel.light2345.share.utils.ShareHelper.dismissDialog(loading);
            }
        });
    }

    /**
     * Called after success, after cancel, and after errors whose code is not 1 once onError passes
     * its context check. Any guide dialog that is showing closes first, so at most one is open. A
     * new one appears only when needShareTwice is set and the activity is alive.
     */
    public void refreshDialog() {
        //关闭原窗口
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        if (needShareTwice && AppContextHolder.isActivityAlive(context)) {
            // createDialog may return null; in that case nothing is shown and the field stays
            // null.
            shareDialog = ShareGuideDialog.createDialog(context, shareInfo, this);
            if (null != shareDialog) {
                shareDialog.show();
            }

        }

    }

    /**
     * One listener for every native share this helper starts; it reads the helper's fields when a
     * callback arrives, so it sees the current model, callback and mode.
     */
    private ShareListener shareListener = new ShareListener() {
        /**
         * 分享开始时调用
         *
         * @param target
         */
        @Override
        public void onStart(int target) {
            Logger.d("onStart");
            // For target 1, a QQ start event is sent before the context check.
            if (target == 1) {
                ShareStatisticsUtil.sendShareEvent("hz", "qq", "", "", "fxqd");
            }

            if (!AppContextHolder.isContextSafe(context)) {
                return;
            }
            String targetName = ShareChannelCodes.getShareChannelName(context, target, 0);
            String toastText;
            // When the channel name is null, the generic start text is used; otherwise the name
            // fills the toast format.
            if (targetName == null) {
                toastText = context.getString(R.string.share_umeng_default_text);
            } else {
                toastText = context.getString(R.string.share_umeng_toast_text, targetName);
            }
            ToastUtils.showToastWithDuration(toastText, Gravity.CENTER);
        }

        /**
         * 分享成功提供分享信息，先进行分享统计，并利用回调callback返回参数进行后续操作
         *
         * @param target
         */
        @Override
        public void onResult(int target) {
            Logger.d("onResult");
            // Statistics use the report's picSid and a result label such as fxcg_ followed by the
            // channel source of the target.
            if (null != shareInfo) {
                ShareStatisticsUtil.sendFxShareEvent(shareInfo.getReport().appPage
                        , shareInfo.getReport().appLocation
                        , shareInfo.getReport().picSid
                        , "fxcg_" + ShareChannelCodes.getChannelSource(target));
                ShareStatisticsUtil.reportShareSuccess(target, shareInfo);
            }

            if (null != resultCallback) {
                // Code 1 reports success; onError passes 2 and onCancel passes 3, each with the
                // current share mode.
                resultCallback.onResult(1, shareMode);
            }

            refreshDialog();
        }

        /**
         * 分享异常时调用
         *
         * @param target
         */
        @Override
        public void onError(int target, int errorCode, Throwable throwable) {
            Logger.d("onError");
            // Unlike onResult and onCancel, this returns before the statistics and the callback
            // when the context is gone.
            if (!AppContextHolder.isContextSafe(context)) {
                return;
            }
            if (null != shareInfo) {
                ShareStatisticsUtil.sendFxShareEvent(shareInfo.getReport().appPage
                        , shareInfo.getReport().appLocation
                        , shareInfo.getReport().picSid
                        , "fxsb_" + ShareChannelCodes.getChannelSource(target));
            }

            if (null != resultCallback) {
                resultCallback.onResult(2, shareMode);
            }

            String targetName = ShareChannelCodes.getShareChannelName(context, target, 0);
            // An empty channel name shows only the generic error, so the QQ failure event and
            // refreshDialog are skipped.
            if (TextUtils.isEmpty(targetName)) {
                ToastUtils.showToastWithDuration(context.getString(R.string.share_error_msg), Gravity.CENTER);
            } else {
                if (target == 1) {
                    StatisticsBuilderImpl.create()
                            .module("fx")
                            .page("hz")
                            .location("qq")
                            .event("fxsb")
                            .send();
                }
                // Error code 1 shows the no-platform text and does not reopen the guide dialog;
                // any other code shows the final error text and calls refreshDialog.
                if (errorCode == 1) {
                    ToastUtils.showToastWithDuration(context.getString(R.string.share_error_no_platform
                            , targetName), Gravity.CENTER);
                } else {
                    ToastUtils.showToastWithDuration(context.getString(R.string.share_final_error_msg
                            , targetName), Gravity.CENTER);

                    refreshDialog();
                }
            }
        }

        /**
         * 分享取消时调用
         *
         * @param target
         */
        @Override
        public void onCancel(int target) {
            Logger.d("onCancel");

            // Cancel does not check the context; refreshDialog still shows a dialog only when the
            // activity is alive.
            if (null != shareInfo) {
                ShareStatisticsUtil.sendFxShareEvent(shareInfo.getReport().appPage
                        , shareInfo.getReport().appLocation
                        , shareInfo.getReport().picSid
                        , "fxqx_" + ShareChannelCodes.getChannelSource(target));
            }

            if (null != resultCallback) {
                resultCallback.onResult(3, shareMode);
            }

            refreshDialog();
        }
    };

    /**
     * 释放所有资源并且退出的
     */
    public void release() {
        // Tears down the converter, window and guide dialog, drops the callback, context and
        // model, and restores mode 2 and scene 1. A listener callback that arrives later finds the
        // model and callback null and needShareTwice false, so onResult and onCancel send no
        // statistics, call no callback and open no dialog.
        Logger.d("ShareHelper release");
        if (dataConverter != null) {
            dataConverter.release();
            dataConverter = null;
        }
        if (shareWindow != null) {
            shareWindow.dismiss();
            shareWindow = null;
        }
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = null;
        resultCallback = null;
        context = null;
        shareInfo = null;
        needShareTwice = false;

        shareMode = 2;
        shareScene = 1;
    }
}
