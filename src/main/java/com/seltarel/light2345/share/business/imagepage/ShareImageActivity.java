/*
 * Shows a horizontal list of share poster images built from a server config, then shares the
 * selected poster to a chosen channel or saves it to the gallery. initViews reads the
 * ShareInfoModel and pageFrom extras, sets up the RecyclerView and adapter, and only then calls
 * requestShareConfig. The server response flows through handleConfigResponse, which generates a QR
 * code file and then buildShareInfoList, which refills the list the adapter was built with and
 * selects the first item. A click calls shareByChannel with a channel code (1 QQ, 3 WeChat, 4
 * Moments, 5 save). shareByChannel uses a cached image file when one exists and otherwise
 * generates one through shareGeneratedImage; both paths end in shareImageFile. The fields
 * shareConfig, adapter and shareInfo are shared by these steps, so sharing is refused until the
 * config has loaded and an item is selected.
 */
package com.seltarel.light2345.share.business.imagepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.permission.DynamicPermissionHelper;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.share.ShareHelper;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.business.ShareLauncher;
import com.seltarel.light2345.share.business.imagehelper.ImageResultListener;
import com.seltarel.light2345.share.business.imagehelper.ShareImageHelper;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;
import com.telnelor.ui.emptyview.UIEmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/share", extras = 1)
public class ShareImageActivity extends BaseActivity {
    private static final String TAG = "ShareImageActivity";
    private static final String KEY_SHARE_INFO = "shareInfo";
    private static final long CLICK_INTERVAL_MS = 1500L;     // 防止快速点击时间间隔

    /**
     * 分享入口，与shareType不一样
     */
    @Autowired(name = "shareFrom")
    int shareFrom;

    @BindView(R.id.toolbar)
    CommonToolBar mCommonToolBar;
    @BindView(R.id.ll_share_item_container)
    LinearLayout mShareItemContainer;
    @BindView(R.id.share_check_layout)
    View mCheckSaveLayout;
    @BindView(R.id.share_check_box)
    ImageView mCheckView;
    @BindView(R.id.save_view)
    View mSaveView;
    @BindView(R.id.qq_view)
    View mQqView;
    @BindView(R.id.wechat_view)
    View mWechatView;
    @BindView(R.id.wechat_circle_view)
    View mWechatCircleView;
    @BindView(R.id.rv_share_pic)
    RecyclerView mRecyclerView;
    @BindView(R.id.root_view)
    View mMainContent;
    @BindView(R.id.network_disable_layout)
    UIEmptyView mNetworkDisableLayout;
    /**
     * Either PAGE_FROM_DEFAULT or PAGE_FROM_HOME; it is appended to statistics locations and
     * report events, for example "qq1" or "fxcg2".
     */
    private int pageFrom = PAGE_FROM_DEFAULT;
    /**
     * Stays 0 when no ShareInfoModel was passed, and requestShareConfig then makes no request.
     */
    private int shareType;                  // 请求接口用的分享类型
    private ShareInfoModel shareInfo;
    /**
     * Null until a response with data arrives; it is assigned from every non-null response, even
     * one whose code is not 200.
     */
    private ShareImageConfig shareConfig;   // 从接口返回的分享配置对象
    /**
     * The adapter receives this list in initViews. buildShareInfoList clears and refills this same
     * list and then notifies the adapter, so it is refilled in place rather than reassigned.
     */
    private List<ShareConfig.ShareInfo> shareInfoList = new ArrayList<>();
    private ShareImageAdapter adapter;

    public static final int PAGE_FROM_DEFAULT = 1;
    /**
     * launch picks this value when the share channel is 0.
     */
    public static final int PAGE_FROM_HOME = 2;


    /**
     * 从接口请求 分享的配置信息
     */
    private void requestShareConfig() {
        // The network check comes before the shareType check, so an offline device sees the error
        // view even when there is no share info.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            showLongToast(R.string.common_network_request_failed);
            showNetworkError();
            return;
        }

        // Without a share type nothing loads, and the main content stays in its initial layout
        // state.
        if (shareType == 0) {
            return;
        }

        // Every outcome dismisses this dialog: onError, each branch of handleConfigResponse, or
        // either callback of the QR code generation.
        showLoadingDialog(true);

        MainApi.trackTag("sharePicConfig");
        MainApi.getShareImageConfig(shareType, new BaseCallback<CommonResponse<ShareImageConfig>>() {
            @Override
            public void onError(int errorCode, String message) {
                dismissLoadingDialog();
                showNetworkError();
            }

            @Override
            public void onSuccess(CommonResponse<ShareImageConfig> result) {
                handleConfigResponse(result);
            }
        });
    }

    /**
     * Hides the content and shows the error view; a click on that view retries requestShareConfig.
     */
    private void showNetworkError() {
        if (mNetworkDisableLayout != null) {
            mNetworkDisableLayout.setVisibility(View.VISIBLE);
        }

        if (mMainContent != null) {
            mMainContent.setVisibility(View.GONE);
        }
    }


    /**
     * 获取保存文件的CheckBox状态
     *
     * @return 是否保存分享图片
     */
    private boolean isSaveImageEnabled() {
        // All three checkbox methods share the persisted "key_save_img" flag, which defaults to
        // false when it has never been set.
        return CacheUtil.getBoolean("key_save_img", false);
    }

    /**
     * 设置保存分享图片的CheckBox状态
     */
    private void refreshSaveCheckbox() {
        boolean saveImage = CacheUtil.getBoolean("key_save_img", false);
        if (mCheckView != null) {
            mCheckView.setSelected(saveImage);
        }
    }

    /**
     * 点击复选框，改变保存图片状态
     */
    private void toggleSaveImage() {
        // Writes the inverse of the stored value and then redraws the checkbox from storage, so
        // the UI always reflects what was saved.
        CacheUtil.putBoolean("key_save_img", !CacheUtil.getBoolean("key_save_img", false));
        refreshSaveCheckbox();
    }

    private void showMainContent() {
        if (mNetworkDisableLayout != null) {
            mNetworkDisableLayout.setVisibility(View.GONE);
        }
        if (mMainContent != null) {
            mMainContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApi.trackTag("sharePicConfig");
    }


    @OnClick({R.id.save_view, R.id.qq_view, R.id.wechat_view, R.id.wechat_circle_view,
            R.id.network_disable_layout, R.id.share_check_layout})
    public void onViewClicked(View view) {
        if (view == null) {
            return;
        }

        // The 1500 ms fast-click guard applies to every button except the checkbox, so quick
        // toggles are never dropped.
        if (view.getId() != R.id.share_check_layout && DisplayUtils.isFastClick(CLICK_INTERVAL_MS)) {
            return;
        }

        // Saving requires storage permission, so shareByChannel(5) and its statistics run only in
        // the permission callback.
        if (view.getId() == R.id.save_view) {       // 本地保存分享
            DynamicPermissionHelper.requestReadWriteStoragePermission(this,
                    AppContextHolder.getContext().getString(R.string.permission_save_pic_tips),
                    new DynamicPermissionHelper.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            shareByChannel(5);
                            WlbStatisticsHelper.sendEvent(context, "EWMYQ_01");
                            // With pageFrom 1, for example, the location sent is "xc1".
                            StatisticsBuilderImpl.create().module("yq").page("hby").location("xc" + pageFrom).event("dj").send();
                        }
                    });
        } else if (view.getId() == R.id.qq_view) {  // QQ分享
            shareByChannel(1);
            WlbStatisticsHelper.sendEvent(context, "EWMYQ_03");
            StatisticsBuilderImpl.create().module("yq").page("hby").location("qq" + pageFrom).event("dj").send();
        } else if (view.getId() == R.id.wechat_view) {   // 微信分享
            shareByChannel(3);
            WlbStatisticsHelper.sendEvent(context, "EWMYQ_02");
            StatisticsBuilderImpl.create().module("yq").page("hby").location("wx" + pageFrom).event("dj").send();
        } else if (view.getId() == R.id.wechat_circle_view) {    // 微信朋友圈分享
            shareByChannel(4);
            WlbStatisticsHelper.sendEvent(context, "EWMYQ_04");
            StatisticsBuilderImpl.create().module("yq").page("hby").location("pyq" + pageFrom).event("dj").send();
        } else if (view.getId() == R.id.network_disable_layout) {   // 网络错误View，点击重新请求分享配置信息
            // A retry runs only while the activity context is still usable.
            if (AppContextHolder.isContextSafe(context)) {
                requestShareConfig();
            }
        } else if (view.getId() == R.id.share_check_layout) {   // 复选框:是否保存分享图片
            // Toggling the save option also requires storage permission; a denial leaves the
            // stored flag unchanged.
            DynamicPermissionHelper.requestReadWriteStoragePermission(this, AppContextHolder.getContext().getString(R.string.permission_save_pic_tips), () -> toggleSaveImage());
        }
    }


    /**
     * The parameter is the channel code and hides the shareType field. shareGeneratedImage still
     * passes the field, the request type, to image generation.
     */
    private void shareByChannel(int shareType) {
        // An adapter position of -1 means nothing is selected, so the user is asked to choose an
        // image first.
        if (shareConfig == null || adapter == null || mRecyclerView == null || adapter.getSelectedPosition() == -1) {
            showShortToast(getString(R.string.share_choose_first));
            return;
        }

        //处理上报事件
        if (shareInfo != null) {
            shareInfo.setNeedReport(shareConfig != null && shareConfig.needReport());
            // The task report is sent before the image is found or generated, so it does not
            // depend on the later share outcome.
            ShareStatisticsUtil.reportShareTask(this, shareType, shareInfo, 0);
        }

        // 判断是否有本地缓存，有就直接分享缓存图片
        File file = null;
        int selectedPosition = adapter.getSelectedPosition();
        List<ShareConfig.ShareInfo> shareInfoList = adapter.getShareInfos();
        if (shareInfoList != null && shareInfoList.size() > 0) {
            // The cache path and file name come from
            // com.seltarel.light2345.share.utils.ShareHelper, a different class from the imported
            // ShareHelper used in shareImageFile. The selected position indexes the adapter's
            // list.
            file = new File(com.seltarel.light2345.share.utils.ShareHelper.buildCachePath(shareInfoList.get(selectedPosition), com.seltarel.light2345.share.utils.ShareHelper.buildShareImageFileName(shareInfoList.get(selectedPosition))));
        }

        // On a cache hit the existing file is shared directly and generation is skipped.
        if (file != null && file.exists()) {
            shareImageFile(shareType, file);

            WlbStatisticsHelper.sendEvent(context, "YQHY_20");
            return;
        }

        //若无本地图缓存，生成图片再分享
        shareInfoList = adapter.getShareInfos();
        if (shareInfoList != null && shareInfoList.size() > 0) {
            // On a cache miss the image is built asynchronously and handed to shareImageFile when
            // it is ready.
            shareGeneratedImage(shareInfoList.get(selectedPosition), shareType);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_image;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        ShareStatisticsUtil.sendShareEventNoPageLocation("hby", "bg");
        StatisticsBuilderImpl.create().module("yq").page("hby").event("bg").send();

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // The height left for the list is the screen height minus the status bar, 243 dp of other
        // UI and a fixed 60 px. For example, 2340 − 80 − 729 (243 dp at density 3) − 60 = 1471, so
        // imgHeight = (int)(1471 × 9 / 16) = 827.
        int allUsableViewHeight = DisplayUtils.getScreenHeight() - statusBarHeight - DisplayUtils.dpToPx(context, 243) - 60;
        final int imgHeight = (int) (allUsableViewHeight * 9.0 / 16);

        // A missing extra falls back to PAGE_FROM_DEFAULT, for example when the page is opened by
        // route instead of through launch.
        pageFrom = getIntent().getIntExtra("pageFrom", PAGE_FROM_DEFAULT);
        shareInfo = (ShareInfoModel) getIntent().getSerializableExtra(KEY_SHARE_INFO);
        shareType = shareInfo != null ? shareInfo.getShareType() : 0;
        // The coin amount is shown by the adapter and is an empty string when there is no share
        // info.
        String coinNumber = shareInfo != null ? shareInfo.getCoinNumber() : "";

        mCommonToolBar.setBackClickListener(view -> finish());
        //显示保存图片状态
        refreshSaveCheckbox();

        //初始化图片列表
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter starts with an empty list; items appear only after buildShareInfoList runs.
        adapter = new ShareImageAdapter(context, shareType, shareInfoList, imgHeight, allUsableViewHeight, 1.0, coinNumber);
        // Clears the selection marker on the holder bound at the given position. If that row is
        // off screen, it asks the adapter to rebind it instead.
        adapter.setOnItemClickListener(position -> {
            ShareImageAdapter.ShareViewHolder viewHolder = (ShareImageAdapter.ShareViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                viewHolder.selectView.setSelected(false);
            } else if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        });

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives each item 22 dp of space above and 10 dp on each side, with no bottom gap.
                outRect.top = DisplayUtils.dpToPx(context, 22);
                outRect.bottom = 0;
                outRect.left = DisplayUtils.dpToPx(context, 10);
                outRect.right = DisplayUtils.dpToPx(context, 10);
            }
        });

        //关闭item动画
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // Turning off change animations and zeroing every duration makes selection rebinds
            // redraw at once, with no crossfade between states.
            if (itemAnimator instanceof SimpleItemAnimator) {
                SimpleItemAnimator itemAnimator1 = (SimpleItemAnimator) itemAnimator;
                itemAnimator1.setSupportsChangeAnimations(false);
            }
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
        }

        // Runs last because the response handling calls adapter.setQrCodeFile, which needs the
        // adapter created above.
        requestShareConfig();
    }

    private void shareImageFile(int type, File file) {
        if (file == null || !file.exists() || shareConfig == null) {
            showShortToast(getString(R.string.share_choose_first));
            return;
        }
        String sid = "";
        List<String> sidList = shareConfig.getSidList();
        // The sid is taken only when sidList has an entry at the selected position. For example,
        // with two sids and position 2 it stays "".
        if (adapter != null && sidList != null && sidList.size() > adapter.getSelectedPosition()) {
            sid = sidList.get(adapter.getSelectedPosition());
        }

        // Channel 5 only saves to the gallery. Success and failure are reported as "bccg" and
        // "bcsb", and the toasts are shown only while the context is usable.
        if (type == 5) {
            final String finalSid = sid;
            ShareImageHelper.saveImageToGallery(AppContextHolder.getContext(), file.getAbsolutePath(), new ShareImageHelper.SaveToGalleryListener() {
                @Override
                public void onSaveFail() {
                    Logger.t(TAG).d("onSaveFail()");
                    ShareStatisticsUtil.sendFxShareEvent("hby", "hbtp", finalSid, "bcsb");

                    if (AppContextHolder.isContextSafe(context)) {
                        showLongToast(R.string.share_save_error);
                    }
                }

                @Override
                public void onSaveStart() {
                    // do nothing
                }

                @Override
                public void onSaveSuccess() {
                    ShareStatisticsUtil.sendFxShareEvent("hby", "hbtp", finalSid, "bccg");

                    if (AppContextHolder.isContextSafe(context)) {
                        showLongToast(R.string.share_save_success);
                    }
                }
            });
        } else {
            //保存
            if (isSaveImageEnabled() || shareConfig.isPaste()) {
                ShareImageHelper.saveImageToGallery(AppContextHolder.getContext(), file.getAbsolutePath(), null);
            }
            //设置上报信息
            if (shareInfo != null) {
                // Stamps the chosen sid into both sid fields of the report, plus an event of
                // "fxcg" with pageFrom appended.
                shareInfo.getReport().sid = sid;
                shareInfo.getReport().picSid = sid;
                shareInfo.getReport().event = "fxcg" + pageFrom;
                shareInfo.getReport().isPosterPage = true;
            }

            //分享
            if (shareConfig.isPaste()) {
                final String finalSid1 = sid;
                showPasteConfirmDialog(this, finalSid1, type, file);
            } else {
                ShareHelper.create(this).setShareInfo(shareInfo).setShareInfo(shareInfo).shareImage(type, file);
            }
        }
    }

    /**
     * 是否显示弹窗，提示自己分享图片
     */
    private void showPasteConfirmDialog(Context context, String sid, int shareType, File imageFile) {
        // The safety check uses the activity's context field. onConfirm passes the context
        // parameter, which this class supplies as the activity itself.
        if (!AppContextHolder.isContextSafe(this.context)) {
            return;
        }
        TwoButtonDialog.create(this.context)
                .setTitleText(R.string.share_paste_confirm_title)
                .setConfirmText(R.string.share_paste_confirm_btn)
                .setCancelText(R.string.common_cancel)
                .setClickListener(new TwoButtonDialog.ClickListener() {
                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ShareLauncher.shareImage(context, sid, shareType, imageFile);
                    }
                })
                .show();

    }

    private void shareGeneratedImage(ShareConfig.ShareInfo shareInfo, int type) {
        showLoadingDialog();

        // this.shareInfo is the page's ShareInfoModel. The shareInfo parameter is the selected
        // list item that is rendered into the image.
        String amount = this.shareInfo != null ? this.shareInfo.getCoinNumber() : "";
        String nickname = this.shareInfo != null ? this.shareInfo.getShareNickname() : "";
        // Passes the shareType field, the request type, while the channel code type is kept for
        // shareImageFile once the file is ready.
        ShareImageHelper.buildShareImageWithListener(context, shareInfo, shareType, amount, nickname, new ImageResultListener() {
            @Override
            public void onImageFail(String errMsg) {
                dismissLoadingDialog();
                ToastUtils.showToastWithDuration(R.string.share_error_msg, 17);
            }

            @Override
            public void onImageReady(File file) {
                dismissLoadingDialog();
                shareImageFile(type, file);
            }
        });
    }

    /**
     * 处理从服务端下发的分享配置
     *
     * @param response 服务端返回数据
     */
    private void handleConfigResponse(CommonResponse<ShareImageConfig> response) {
        // A null response is handled like a failed request.
        if (response == null) {
            dismissLoadingDialog();
            showNetworkError();
            return;
        }

        // Assigned before the code check, so a non-200 response that carries data still leaves
        // shareConfig non-null.
        shareConfig = response.getData();
        if (shareConfig != null && response.getCode() == 200) {
            final List<String> picList = shareConfig.getPicList();
            final List<String> sidList = shareConfig.getSidList();

            // 判断图片列表是否为空
            if (picList == null || picList.size() == 0) {
                showNetworkError();
                dismissLoadingDialog();
                return;
            }

            //首先获取二维码，再获取分享data
            ShareImageHelper.generateQrCodeFile(AppContextHolder.getContext(), shareConfig.getQrCodeContent(), shareType, 1.0, new ImageResultListener() {
                @Override
                public void onImageFail(String errMsg) {
                    Logger.t(TAG).d("getQrCodeByShare onImageFail");
                    ShareStatisticsUtil.sendShareEventNoPageLocation("hby", "ewmsb");

                    dismissLoadingDialog();
                    buildShareInfoList(picList, sidList);
                }

                @Override
                public void onImageReady(File file) {
                    Logger.t(TAG).d("getQrCodeByShare onImageReady");
                    ShareStatisticsUtil.sendShareEventNoPageLocation("hby", "ewmcg");
                    dismissLoadingDialog();
                    adapter.setQrCodeFile(file);
                    buildShareInfoList(picList, sidList);
                }
            });
            return;
        }

        // Both branches show the error view; the server message is toasted only when it is
        // non-empty.
        if (TextUtils.isEmpty(response.getMsg())) {
            showNetworkError();
        } else {
            showNetworkError();
            showShortToast(response.getMsg());
        }

        dismissLoadingDialog();
    }

    /**
     * create share bmp info list to local
     *
     * @param picList sharePicList
     * @param sidList shareSidList
     */
    private void buildShareInfoList(List<String> picList, List<String> sidList) {
        // The content is shown first; if every URL turns out to be empty, the code switches back
        // to the error view below.
        showMainContent();

        shareInfoList.clear();
        // Empty URLs are skipped, but i still drives the "?p=" suffix and the sid lookup. For
        // example, ["a","","c"] yields items "?p=1" with sid[0] and "?p=3" with sid[2].
        for (int i = 0; i < picList.size(); i++) {
            if (!TextUtils.isEmpty(picList.get(i))) {
                String sid = "";
                if (sidList != null && i < sidList.size()) {
                    sid = sidList.get(i);
                }

                shareInfoList.add(new ShareConfig.ShareInfo(shareConfig.getQrCodeContent() + "?p=" + (i + 1),
                        picList.get(i), sid));
            }
        }

        if (shareInfoList != null && shareInfoList.size() > 0) {
            ShareConfig.ShareInfo shareInfo = shareInfoList.get(0);
            if (shareInfo != null) {
                // The first item is preselected so the user can share without choosing; set(0)
                // stores the same object back.
                shareInfo.setSelected(true);
                shareInfoList.set(0, shareInfo);
            }
        } else {
            showNetworkError();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 启动分享页面的通用方法
     *
     * @param shareInfo 分享所需要的参数数据集合
     */
    public static void launch(Context context, ShareInfoModel shareInfo) {
        int pageFrom = PAGE_FROM_DEFAULT;
        // A share channel of 0 marks a launch from home; a null shareInfo keeps the default.
        if (shareInfo != null && shareInfo.getShareChannel() == 0) {
            pageFrom = PAGE_FROM_HOME;
        }
        Intent intent = new Intent(context, ShareImageActivity.class);
        // initViews reads this back with getSerializableExtra under the same key and casts it to
        // ShareInfoModel.
        intent.putExtra(KEY_SHARE_INFO, shareInfo);
        intent.putExtra("pageFrom", pageFrom);
        context.startActivity(intent);
    }
}
