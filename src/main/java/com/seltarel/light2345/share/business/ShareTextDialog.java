/*
 * Copies share text to the clipboard and shows a dialog whose button opens QQ or WeChat through
 * ShareLauncher. showShareDialog builds the text with the invitation id and reports whether there
 * was text to copy. Only then does it check the context, copy the text and show the dialog. The
 * dialog renders the same text as HTML and logs its show, share and close events.
 */
package com.seltarel.light2345.share.business;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ClipboardUtils;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;
import com.seltarel.light2345.share.utils.ShareHelper;

/**
 * 分享文本dialog
 */
public class ShareTextDialog extends PopupDialog {

    /**
     * Runs the share when the button is tapped. showShareDialog passes one that calls
     * ShareLauncher.shareText with the same text, report and share type.
     */
    private OnShareOrderClickListener mShareOrderClickListener;
    private String mHtmlContent;
    /**
     * Page name used for the button and close click statistics, taken from the report's appPage.
     */
    private String mPageName;

    private TextView mContentTv, mOrderBtn;

    public interface OnShareOrderClickListener {

        void onShare();
    }

    public ShareTextDialog(Context context, String htmlContent, String pageName, OnShareOrderClickListener listener) {
        super(context, R.style.PopupDialogNormal);
        mHtmlContent = htmlContent;
        mPageName = pageName;
        mShareOrderClickListener = listener;
    }

    private void findViews() {
        mContentTv = (TextView) findViewById(R.id.share_order_content);
        mOrderBtn = (TextView) findViewById(R.id.share_order_btn);
    }

    private void bindContent() {
        // The stored text is parsed as HTML, so markup in it renders as styled text rather than
        // raw tags.
        mContentTv.setText(Html.fromHtml(mHtmlContent));
    }

    /**
     * 复制文本到剪切板，并弹出分享弹框，一站式调用该静态方法即可
     *
     * @param context       上下文
     * @param shareInfo     分享内容
     * @param shareType     分享类型，是QQ or 微信
     * @param shareInfoData 分享信息
     */
    public static void showShareDialog(final Context context, ShareInfoModel shareInfoData,
            int shareType, ShareConfig.ShareInfo shareInfo) {
        if (null == shareInfo || null == shareInfoData) {
            return;
        }
        
        String contentText = shareInfo.getShareContentText();
        String linkUrl = shareInfo.getShareLinkUrl();
        // Combines the content text, the link and the report's sid into the text that is copied
        // and shared.
        String shareUrl = ShareHelper.appendXqid(contentText, linkUrl, shareInfoData.getReport().sid);

        ShareInfoModel.Report report = shareInfoData.getReport();
        // The copy result is reported before the context check, so "fzcg" can be logged even when
        // the dialog is never shown.
        if (TextUtils.isEmpty(shareUrl)) {
            ShareStatisticsUtil.sendFxShareEvent(report.appPage, report.appLocation, report.picSid, "fzsb");
        } else {
            ShareStatisticsUtil.sendFxShareEvent(report.appPage, report.appLocation, report.picSid, "fzcg");
        }

        if (TextUtils.isEmpty(shareUrl) || !AppContextHolder.isContextSafe(context)) {
            return;
        }

        //复制到剪切板
        ClipboardUtils.copyToClipboard(context, shareUrl);
        ShareTextDialog shareTextDialog = new ShareTextDialog(context, shareUrl,
                report.appPage, () -> ShareLauncher.shareText(context, report, shareType, shareUrl));

        shareTextDialog.show();

        StatisticsBuilderImpl.create().module("yq").page(report.appPage)
            .location("yqkltc").event("bg").send();
        WlbStatisticsHelper.sendEvent(context, "YQKL_01");
    }

    private void bindClickListeners() {
        mOrderBtn.setOnClickListener(v -> {
            // The share callback runs before dismiss, and then the click is logged to both
            // statistics systems.
            if (null != mShareOrderClickListener) {
                mShareOrderClickListener.onShare();
            }
            dismiss();
            StatisticsBuilderImpl.create().module("yq").page(mPageName)
                .location("yqkltcnt").event("dj").send();
            WlbStatisticsHelper.sendEvent(context, "YQKL_02");
        });

        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            StatisticsBuilderImpl.create().module("yq").page(mPageName)
                .location("yqkltcgb").event("dj").send();
            WlbStatisticsHelper.sendEvent(context, "YQKL_03");
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_text, null);
        // Width is the screen width minus 60 dp, with the height wrapping the content. The params
        // are set on the view and passed to setContentView, and views are found before the
        // listeners and content are bound.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(getContext(), 60),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        setContentView(view, layoutParams);
        findViews();
        bindClickListeners();
        bindContent();
    }
}
