/*
 * Shows the sign dialog for a full gift bag and lets the user open it. On inflation it wires two
 * click targets, binds the unopened bag image, the remaining count and the luck stamp, reports
 * tracking, and hides the operation layout handed over by the base class. A tap sends
 * MainApi.getLuckBag. A response with code 200 and data marks the entity as not full, writes it
 * into today's sign info, and switches to the opened state. The opened state shows the coin amount
 * and the opened image, reveals the operation layout and resizes the background. The chained
 * setters must supply giftBagInfo, sign and trackingId before inflation.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.main.bean.GiftBagCoinEntity;
import com.seltarel.light2345.main.bean.GiftBagInforEntity;
import com.seltarel.light2345.main.bean.OperationAction;
import com.seltarel.light2345.main.bean.Sign;
import com.seltarel.light2345.main.home.sign.ISignView;
import com.seltarel.light2345.main.home.sign.SignDialog;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.view.GiftPacketImageView;

/**
 * Dialog when sign gift bag is full
 */
public class SignFullGiftBagDialog extends BaseSignGiftBagDialog {

    /**
     * Read by updateViews, requestOpenGiftBag, clearLuckBag and showOpenedState;
     * requestOpenGiftBag does nothing while it is null.
     */
    private GiftBagInforEntity giftBagInfo;
    /* UI */
    private RelativeLayout bgLayout;
    /**
     * Operation layout received from the base class; kept hidden until the bag has been opened.
     */
    private FrameLayout overlayLayout;
    private ImageView stampImage;
    /**
     * Unopened bag image; it is also one of the two click targets that request opening.
     */
    private GiftPacketImageView notOpenImage;
    private TextView coinText;
    private ImageView openImage;

    private LinearLayout notOpenLayout;
    private LinearLayout openLayout;
    private TextView timesText;
    private TextView notOpenText;

    /**
     * Its today sign info receives the modified gift bag entity in clearLuckBag.
     */
    private Sign sign;
    private ISignView signView;

    private String trackingId;

    private SignFullGiftBagDialog(Context context) {
        super(context);
    }

    public SignFullGiftBagDialog setSignView(ISignView signView) {
        this.signView = signView;
        return this;
    }

    public SignFullGiftBagDialog setTrackingId(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    public SignFullGiftBagDialog setOperation(OperationAction operationAction) {
        setOperationAction(operationAction);
        return this;
    }

    public SignFullGiftBagDialog setClickListener(SignDialog.SignClickListener clickListener) {
        setSignClickListener(clickListener);
        return this;
    }

    public SignFullGiftBagDialog setCoinCount(int count) {
        // Forwards the count to the base class's setSignDays.
        setSignDays(count);
        return this;
    }

    public SignFullGiftBagDialog setGiftBagInfo(GiftBagInforEntity giftBagInfo) {
        this.giftBagInfo = giftBagInfo;
        return this;
    }

    public SignFullGiftBagDialog setSign(Sign sign) {
        this.sign = sign;
        return this;
    }

    public static SignFullGiftBagDialog create(Context context) {
        return new SignFullGiftBagDialog(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_full_gift_bag_overall;
    }

    @Override
    protected RelativeLayout getRootLayout() {
        return bgLayout;
    }

    @Override
    protected int getBottomBgRes() {
        return R.drawable.main_dialog_sign_full_giftbag_without_operation_bg;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 360f), DisplayUtils.dpToPx(context, 640f));
    }

    @Override
    protected int getAnimationHeight() {
        // Fixed 258 dp, converted to pixels with DisplayUtils.dpToPx.
        return DisplayUtils.dpToPx(context, 258f);
    }

    @Override
    protected void onOperationLayoutReady(FrameLayout operationLayout) {
        // Stored for showOpenedState, which reveals it after a successful open; it is hidden here
        // so the unopened state shows without it.
        this.overlayLayout = operationLayout;
        if (overlayLayout != null && overlayLayout.getVisibility() != View.GONE) {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewInflated(View parent) {
        bgLayout = parent.findViewById(R.id.sign_full_gift_bg_rl);

        // The stamp image and notOpenText are looked up through the dialog's own findViewById
        // rather than through parent.
        stampImage = findViewById(R.id.dialog_sign_luckstamp_img);

        notOpenImage = parent.findViewById(R.id.gift_packet_not_open);

        coinText = parent.findViewById(R.id.gift_packet_coin);

        notOpenLayout = parent.findViewById(R.id.packet_not_open_layout);
        openLayout = parent.findViewById(R.id.packet_open_layout);

        openImage = parent.findViewById(R.id.gift_packet_open);

        timesText = parent.findViewById(R.id.gift_packet_times_tv);
        notOpenText = findViewById(R.id.gift_packet_not_open_tv);

        // bindClickListeners2 calls methods on notOpenImage and notOpenText without null checks,
        // so both ids must exist in the layout.
        bindClickListeners2();

        updateViews();

        // Tracking uses trackingId, so setTrackingId must be called before inflation.
        reportClick("fdwlq", trackingId, "bg");
        reportEvent("qdtcfdwlq", trackingId, "bg");
    }

    private void updateViews() {
        if (giftBagInfo != null) {
            if (openLayout != null && notOpenLayout.getVisibility() != View.VISIBLE) {
                openLayout.setVisibility(View.VISIBLE);
            }

            // NOT OPEN IMAGE
            if (notOpenImage != null) {
                // Only the first list entry's ready image is used; with no luck bag data, an empty
                // list or a null first entry, the bundled drawable is set as the background
                // instead.
                if (giftBagInfo.getLuckBagFull() != null && giftBagInfo.getLuckBagFull().getLuckBagList() != null &&
                        giftBagInfo.getLuckBagFull().getLuckBagList().size() > 0 &&
                        giftBagInfo.getLuckBagFull().getLuckBagList().get(0) != null) {
                    RequestOptions options = GlideUtil
                            .createSizedOptions(R.drawable.main_default_placeholder, R.drawable.main_gift_packet);
                    GlideUtil.loadImageWithOptions(context,
                            giftBagInfo.getLuckBagFull().getLuckBagList().get(0).getLuckBagReadyImg(),
                            notOpenImage, options);
                } else {
                    notOpenImage.setBackgroundResource(R.drawable.main_gift_packet);
                }
            }

            // TIMES TEXT
            if (timesText != null && giftBagInfo.getLuckBagFull() != null
                    && giftBagInfo.getLuckBagFull().getLuckBagNum() > 0) {
                timesText.setText(AppContextHolder.getContext().getResources()
                        .getString(R.string.sign_gift_packet_not_open_title,
                                giftBagInfo.getLuckBagFull().getLuckBagNum()));
            }

            // LUCK STAMP
            if (stampImage != null && !TextUtils.isEmpty(giftBagInfo.getLuckStamp())) {
                stampImage.setVisibility(View.VISIBLE);
                // Two-stage load: the drawable is fetched first, and the callback then loads the
                // same URL into the view with rounded options, provided the context is still
                // alive.
                GlideUtil.loadDrawableIntoTarget(context,  giftBagInfo.getLuckStamp(), drawable -> {
                    if (!AppContextHolder.isContextAlive(context)) {
                        return;
                    }
                    if (stampImage != null && giftBagInfo != null) {
                        int radius = context.getResources().getDimensionPixelOffset(R.dimen.main_home_task_img_radius);
                        RequestOptions options = GlideUtil
                                .createRoundedOptions(radius, R.drawable.main_shape_task_pic_bg, R.drawable.main_shape_task_pic_bg);
                        GlideUtil.loadImageWithOptions(context,  giftBagInfo.getLuckStamp(), stampImage, options);
                    }
                });
            }
        }
    }


    /**
     * BIND CLICK EVENT
     */
    private void bindClickListeners2() {
        // The two click targets report different click ids but the same event id, and both send
        // the same open request.
        notOpenImage.setOnClickListener(v -> {
            reportClick("fddjlq", trackingId, "dj");
            reportEvent("qdtcfddjlq", trackingId, "dj");

            requestOpenGiftBag();
        });

        notOpenText.setOnClickListener(v -> {
            reportClick("fdandjlq", trackingId, "dj");
            reportEvent("qdtcfddjlq", trackingId, "dj");

            requestOpenGiftBag();
        });
    }


    /**
     * Returns silently without a context or gift bag; when offline it shows the network-failure
     * toast and sends no request.
     */
    private void requestOpenGiftBag() {
        if (context == null) {
            return;
        }
        if (giftBagInfo == null) {
            return;
        }
        if (NetworkUtils2.isNetworkConnected(context)) {
            // The request carries the entity's luck bag check order.
            MainApi.getLuckBag(giftBagInfo.getLuckBagCheckOrder(), new BaseCallback<CommonResponse<GiftBagCoinEntity>>() {
                @Override
                public void onSuccess(CommonResponse<GiftBagCoinEntity> response) {
                    if (response != null) {
                        // Only code 200 with non-null data counts as success; clearLuckBag runs
                        // before showOpenedState so the entity is updated first.
                        if (response.getCode() == 200 && response.getData() != null) {
                            clearLuckBag();
                            showOpenedState(response.getData().getGetGold());
                        } else {
                            // A null response is ignored; a failure with an empty message shows
                            // nothing, otherwise the server message is shown as a toast.
                            if (TextUtils.isEmpty(response.getMsg())) {
                                return;
                            }
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Any error shows the same network-failure toast as the offline case, whatever
                    // the code and message.
                    ToastUtils.showToastWithDuration(R.string.common_network_request_failed, Gravity.CENTER);
                }
            });
        } else {
            ToastUtils.showToastWithDuration(R.string.common_network_request_failed, Gravity.CENTER);
        }
    }


    /**
     * Sets isFull to 0 on the shared entity and stores it in today's sign info, so any holder of
     * that Sign object now sees the bag as taken.
     */
    private void clearLuckBag() {
        if (giftBagInfo != null) {
            giftBagInfo.setIsFull(0);
        }
        if (sign != null && sign.getTodaySignInfor() != null) {
            sign.getTodaySignInfor().setLuckBag(giftBagInfo);
        }
    }

    /**
     * 显示已领取
     */
    private void showOpenedState(int gold) {
        // Swaps the unopened layout for the opened one; each change is made only if the visibility
        // actually differs.
        if (notOpenLayout != null && notOpenLayout.getVisibility() != View.GONE) {
            notOpenLayout.setVisibility(View.GONE);
        }
        if (openLayout != null && openLayout.getVisibility() != View.VISIBLE) {
            openLayout.setVisibility(View.VISIBLE);
        }

        // 停止礼包动画
        if (notOpenImage != null) {
            // Clears any view animation still attached to the unopened image.
            notOpenImage.clearAnimation();
        }

        // 显示操作位
        if (overlayLayout != null && overlayLayout.getVisibility() != View.VISIBLE) {
            // Guarded by the visibility check, so the exposure is reported only when the layout
            // actually becomes visible.
            overlayLayout.setVisibility(View.VISIBLE);
            reportOperationExposure();
        }

        // 设置背景
        if (bgLayout != null) {
            ViewGroup.LayoutParams params =  bgLayout.getLayoutParams();
            // Resizes the background to a fixed 335 dp and swaps in the opened-state background
            // drawable.
            params.height = DisplayUtils.dpToPx(context, 335f);
            bgLayout.setBackgroundResource(
                    R.drawable.main_dialog_sign_full_gift_bag_bottom_round_bg);
            bgLayout.setLayoutParams(params);
        }

        // For example, gold 20 shows as "+20".
        String coinCount = "+" + gold;
        if (coinText != null) {
            coinText.setText(coinCount);
        }

        // 设置礼包图片
        if (openImage != null) {
            // giftBagInfo is used here without a null check; this is reached only from a
            // successful request, which has already checked giftBagInfo for null.
            if (giftBagInfo.getLuckBagFull() != null && giftBagInfo.getLuckBagFull().getLuckBagList() != null &&
                    giftBagInfo.getLuckBagFull().getLuckBagList().size() > 0 &&
                    giftBagInfo.getLuckBagFull().getLuckBagList().get(0) != null) {
                RequestOptions options = GlideUtil
                        .createSizedOptions(R.drawable.main_default_placeholder, R.drawable.main_gift_packet_open);
                GlideUtil.loadImageWithOptions(context,
                        giftBagInfo.getLuckBagFull().getLuckBagList().get(0).getLuckBagOpenImg(),
                        openImage, options);
            } else {
                openImage.setBackgroundResource(R.drawable.main_gift_packet);
            }
        }

        // Success tracking, reported after the opened state has been shown.
        reportClick("fdlqcg", trackingId, "bg");
        reportEvent("qdtcfdlqcg", trackingId, "bg");
    }

}
