/*
 * Opens QQ or WeChat from the app to share text or an image file, then reports whether the other
 * app was launched. Both public methods stop with a toast when there is no network and return
 * quietly on empty content. A shareType of 1 goes to QQ with an ACTION_SEND intent aimed at QQ's
 * jump activity. Any other value only brings up WeChat's launcher screen and passes no content.
 * Text results are reported with the caller's Report, image results under a fixed page.
 */
package com.seltarel.light2345.share.business;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;

import java.io.File;

/**
 * 负责从应用内拉起分享面板的启动器
 */
public class ShareLauncher {

    /**
     * 分享文本内容
     *
     * @param context 上下文
     * @param report 统计上报所需的信息
     * @param shareType 分享类型：QQ or 微信
     * @param shareStr 文本内容
     */
    public static void shareText(Context context, ShareInfoModel.Report report, int shareType, String shareStr) {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtils.showToastWithDuration(R.string.common_network_request_error, Gravity.CENTER);
            return;
        }
        if (TextUtils.isEmpty(shareStr)) {
            return;
        }

        boolean successful;
        // Only 1 selects QQ; every other shareType, including 0 and unknown values, takes the
        // WeChat path.
        if (1 == shareType) {//qq
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareStr);
            successful = startQqShare(context, intent);
        } else {
            successful = startWechatShare(context);
        }
        
        // 上报拉起分享面板结果
        reportLaunchResult(report, successful);
    }

    /**
     * 分享图片文件
     *
     * @param imagePath   图片地址
     * @param shareType   分享到哪 qq or wechat
     */
    public static void shareImage(Context context, String picId, int shareType, File imagePath) {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtils.showToastWithDuration(R.string.common_network_request_error, Gravity.CENTER);
            return;
        }
        
        if (imagePath == null) {
            return;
        }

        boolean successful;
        if (1 == shareType) {
            //qq
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // The image is passed in EXTRA_STREAM as a plain absolute path string, not as a Uri.
            intent.putExtra(Intent.EXTRA_STREAM, imagePath.getAbsolutePath());
            successful = startQqShare(context, intent);
        } else {
            successful = startWechatShare(context);
        }
        
        // 上报分享图片结果
        reportImageResult(picId, successful);
    }

    /**
     * Returns false with a toast when QQ is not installed or the launch throws, and true once
     * startActivity returns. The intent is pinned to QQ's class and then wrapped in a chooser with
     * an empty title.
     */
    private static boolean startQqShare(Context context, Intent originIntent) {
        if (!PackageUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
            ToastUtils.showToastWithDuration(R.string.share_error_no_qq, Gravity.CENTER);
            return false;
        }
        
        try {
            originIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            Intent chooserIntent = Intent.createChooser(originIntent, "");
            if (chooserIntent == null) {
                return false;
            }
            context.startActivity(chooserIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastWithDuration(R.string.share_error_no_qq, Gravity.CENTER);
            return false;
        }
    }

    /**
     * Starts WeChat's main launcher activity as a new task with no share content attached. A
     * missing app or a failed start shows the same toast and returns false.
     */
    private static boolean startWechatShare(Context context) {
        if (!PackageUtils.isPackageInstalled(context, "com.tencent.mm")) {
            ToastUtils.showToastWithDuration(R.string.share_error_no_wechat, Gravity.CENTER);
            return false;
        }
        
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastWithDuration(R.string.share_error_no_wechat, Gravity.CENTER);
            return false;
        }
    }
    
    /**
     * Nothing is reported when report is null. Otherwise "dqcg" marks a launched app and "dqsb" a
     * failure, sent with the report's page, location and picture id.
     */
    private static void reportLaunchResult(ShareInfoModel.Report report, boolean successful) {
        if (report == null) {
            return;
        }
        
        // 拉起分享是否成功上报
        if (successful) {
            ShareStatisticsUtil.sendFxShareEvent(report.appPage, report.appLocation, report.picSid, "dqcg");
        } else {
            ShareStatisticsUtil.sendFxShareEvent(report.appPage, report.appLocation, report.picSid, "dqsb");
        }
    }
    
    /**
     * Image shares are reported under page "hby" with an empty location and the caller's picture
     * id.
     */
    private static void reportImageResult(String picId, boolean successful) {

        if (successful) {
            //分享结果上报放在调出面板之后
            ShareStatisticsUtil.sendFxShareEvent("hby", "", picId, "dqcg");
        } else {
            ShareStatisticsUtil.sendFxShareEvent("hby", "", picId, "dqsb");
        }
    }

}
