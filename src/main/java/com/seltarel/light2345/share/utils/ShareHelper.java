/*
 * Helper methods for sharing: they build the cache path and file name for a share image, add an
 * xqid parameter to a URL, fill blank report fields from a ShareConfig, and show or dismiss a
 * loading dialog.
 */
package com.seltarel.light2345.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.AppDirs;
import com.seltarel.light2345.baseservice.utils.UrlParamUtils;
import com.seltarel.light2345.baseservice.view.LoadingDialog;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.bean.ShareInfoModel;

/**
 * 分享助手，主要用于封装分享实现中需要的帮助方法
 */
public class ShareHelper {

    public static String buildCachePath(ShareConfig.ShareInfo shareInfo, String fileName) {
        if (shareInfo != null) {
            // fileName is not checked. A null name is concatenated as the text "null", so callers
            // should pass the result of buildShareImageFileName only after checking it for null.
            return AppDirs.getShareImagesDir() + fileName;
        }

        return null;
    }

    /**
     * 获取分享图文件名
     */
    public static String buildShareImageFileName(ShareConfig.ShareInfo shareInfo) {
        String fileName = null;
        if (shareInfo != null) {
            String shareBgUrl = shareInfo.getShareBgUrl();
            String qrCodeUrl = shareInfo.getShareQrCodeText();
            // A name is only built when both the background URL and the QR text are present;
            // otherwise the result is null.
            if (!TextUtils.isEmpty(shareBgUrl) && !TextUtils.isEmpty(qrCodeUrl)) {
                // The hash of background URL plus QR text makes the name stable: for the same user
                // and the same two inputs it is always the same, so a cached image can be found
                // again.
                fileName = SessionManager.getInstance().getUid() + "_share_" +
                        (shareBgUrl + qrCodeUrl).hashCode() + ".jpg";
            }

        }

        return fileName;
    }

    /**
     * logUid不为空时给url拼接xqid参数
     */
    public static String appendXqid(final String baseUrl, final String url, String logUid) {
        //如果logUid为空，则不需要拼接
        return baseUrl + (!TextUtils.isEmpty(logUid) ? UrlParamUtils.appendParamToUrl(url, "xqid", logUid) : url);
    }

    /**
     * 如果ShareInfoModel的report域没有赋值，则取ShareConfig的进行赋值
     */
    public static void fillReportDefaults(ShareConfig shareConfig, ShareInfoModel shareInfoModel) {
        // Each of the three report fields below is filled on its own and only when it is empty, so
        // values already set on the model are kept.
        if (shareInfoModel == null || shareConfig == null) {
            return;
        }

        if (TextUtils.isEmpty(shareInfoModel.getReport().appPage)) {
            shareInfoModel.getReport().appPage = shareConfig.getAppPage();
        }

        if (TextUtils.isEmpty(shareInfoModel.getReport().appLocation)) {
            shareInfoModel.getReport().appLocation = shareConfig.getAppLocation();
        }

        if (TextUtils.isEmpty(shareInfoModel.getReport().sid)) {
            // picSid is overwritten together with sid, and only when sid was empty. A model that
            // already has a sid keeps its own picSid.
            shareInfoModel.getReport().sid = shareConfig.getSid();
            shareInfoModel.getReport().picSid = shareConfig.getSid();
        }
    }

    public static void dismissDialog(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static LoadingDialog showDialog(Context context, LoadingDialog dialog) {
        // Returns null both when context is null and when the given dialog is already showing, so
        // callers must keep their existing reference in that case rather than replace it with the
        // return value.
        if (context == null || (dialog != null && dialog.isShowing())) {
            return null;
        }

        // A new dialog is always created; the dialog passed in is only checked, never reused.
        LoadingDialog shareProgressDialog = LoadingDialog.create(context);
        shareProgressDialog.setCanceledOnTouchOutside(true);
        shareProgressDialog.show();

        return shareProgressDialog;
    }

}
