/*
 * After a share, shows a dialog that suggests sharing again on the other platform, and starts that
 * second share when tapped. createDialog checks that the activity is alive and the info is
 * present, maps the model's share channel to dialog channel 1 or 3 and logs the matching event;
 * any other channel yields null. The dialog channel picks the logo, texts and statistics
 * locations. The share tap rewrites the shared ShareInfoModel (channel, twice flag, location)
 * before handing it to a ShareHelper to load its config.
 */
package com.seltarel.light2345.share.business;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.share.ShareHelper;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;

/**
 * 引导下次分享渠道
 */
public class ShareGuideDialog extends PopupDialog {
    /**
     * Dialog channel, only 1 or 3 when built through createDialog. Other values leave the content
     * empty and the target channel 0.
     */
    private int mChannel;
    private ImageView mIvDelete;
    private ImageView mIvLogo;
    private TextView mTvTitle;
    private TextView mTvDescription;
    private TextView mTvShare;
    
    private ShareInfoModel mShareInfoModel;
    /**
     * Set by createDialog when the caller passes one, otherwise made lazily on the first share tap
     * and reused after that.
     */
    private ShareHelper mShareHelper;

    public ShareGuideDialog(Context context, int channel, ShareInfoModel shareInfo) {
        this(context, R.style.Common_CustomDialogTransparent, channel, shareInfo);
    }

    public ShareGuideDialog(Context context, int themeResId, int channel, ShareInfoModel shareInfo) {
        super(context, themeResId);
        mChannel = channel;
        mShareInfoModel = shareInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_guide, null),
                getDialogLayoutParams());
        findViews();
        bindContent();
        bindClickListeners();
    }

    @Override
    public void show() {
        // The display event "bg" is sent after super.show, so it is logged only once the dialog is
        // showing. Channel 3 reports location "ectcwx" and every other channel "ectcqq".
        super.show();
        ShareStatisticsUtil.sendShareEvent("yq", mShareInfoModel.getReport().appPage,
                mChannel == 3 ? "ectcwx" : "ectcqq",
                mShareInfoModel.getReport().appLocation, "bg");
    }
    
    private void bindClickListeners() {
        mIvDelete.setOnClickListener(view -> dismiss());
        mTvShare.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                
                // Maps the dialog channel to the share channel written back into the model: 1
                // becomes 3, 3 becomes 1, and anything else becomes 0. Example: a guide opened
                // after a model channel of 2 has dialog channel 1, so the tap sets channel 3.
                int shareBtn = 1;
                switch (mChannel) {
                    case 1:
                        WlbStatisticsHelper.sendEvent(context, "ECYD_06");
                        shareBtn = 3;
                        break;
                    case 3:
                        WlbStatisticsHelper.sendEvent(context, "ECYD_05");
                        shareBtn = 1;
                        break;
                    default:
                        shareBtn = 0;
                        break;
                }

                ShareStatisticsUtil.sendShareEvent("yq", mShareInfoModel.getReport().appPage,
                        mChannel == 3 ? "ectcwx" : "ectcqq",
                        mShareInfoModel.getReport().appLocation, "dj");

                // 二次分享需要设置为false
                mShareInfoModel.setShareChannel(shareBtn);
                mShareInfoModel.setNeedShareTwice(false);
                // The location is overwritten after the click event above has been sent with the
                // old one, so later reports from the helper carry the guide's location.
                mShareInfoModel.getReport().appLocation = (mChannel == 3)
                        ? "ectcwx" : "ectcqq";
                
                // A helper handed in by createDialog is used as is, without setShareInfo. Only a
                // helper made here gets the model attached.
                if (mShareHelper == null) {
                    mShareHelper = ShareHelper.create(getContext())
                            .setShareInfo(mShareInfoModel);
                }
                mShareHelper.loadShareConfig();
            }
        });
    }

    private void findViews() {
        mIvDelete = findViewById(R.id.iv_delete);
        mIvLogo = findViewById(R.id.iv_logo);
        mTvTitle = findViewById(R.id.tv_title);
        mTvDescription = findViewById(R.id.tv_description);
        mTvShare = findViewById(R.id.tv_share);
    }

    private void bindContent() {
        String description = "";
        // Channel 1 shows the WeChat logo and title with the QQ description and button text, and
        // channel 3 shows the reverse. This matches the platform the share tap switches to.
        switch (mChannel) {
            case 1:
                //微信
                GlideUtil.loadResource(getContext(), R.drawable.main_share_dialog_wechat, mIvLogo);
                mTvTitle.setText(getContext().getString(R.string.dialog_share_we_chat_title));
                description = getContext().getString(R.string.dialog_share_qq_description);
                mTvShare.setText(getContext().getString(R.string.dialog_share_qq_btn));
                break;
            case 3:
                //qq
                GlideUtil.loadResource(getContext(), R.drawable.main_share_dialog_qq, mIvLogo);
                mTvTitle.setText(getContext().getString(R.string.dialog_share_qq_title));
                description = getContext().getString(R.string.dialog_share_we_chat_description);
                mTvShare.setText(getContext().getString(R.string.dialog_share_we_chat_btn));
                break;
            default:
                break;
        }
        
        SpannableString descriptionSpan = new SpannableString(description);
        // Styles the text from the first "2" to its end in red and bold. Example: "abc2de" gives
        // position 3 and length 6, so "2de" is styled.
        int position = description.indexOf("2");
        int length = description.length();
        descriptionSpan.setSpan(
                new ForegroundColorSpan(0xFFFF5040),
                position, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        descriptionSpan.setSpan(
                new StyleSpan(Typeface.BOLD),
                position, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvDescription.setText(descriptionSpan);
    }


    protected ViewGroup.LayoutParams getDialogLayoutParams() {
        int width = DisplayUtils.dpToPx(getContext(), 270);
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 校验是否需要展示
     */
    public static ShareGuideDialog createDialog(Context context, ShareInfoModel info) {
        return createDialog(context, info, null);
    }

    public static ShareGuideDialog createDialog(Context context, ShareInfoModel info,
            ShareHelper shareHelper) {
        // Returns null before logging anything when the activity is gone or the info is null, so
        // callers must check the result before calling show.
        if (!AppContextHolder.isActivityAlive(context)) {
            return null;
        }
        
        if (info == null) {
            return null;
        }
        
        WlbStatisticsHelper.sendEvent(context, "ECYD_01");
        
        int channel;
        // Model channels 1 and 2 both map to dialog channel 1 but log different events.
        switch (info.getShareChannel()) {
            case 3:
                WlbStatisticsHelper.sendEvent(context, "ECYD_02");
                channel = 3;
                break;
            case 2:
                WlbStatisticsHelper.sendEvent(context, "ECYD_04");
                channel = 1;
                break;
            case 1:
                WlbStatisticsHelper.sendEvent(context, "ECYD_03");
                channel = 1;
                break;
            default:
                return null;
        }
        
        ShareGuideDialog dialog = new ShareGuideDialog(context, channel, info);
        dialog.mShareHelper = shareHelper;
        return dialog;
    }

}
