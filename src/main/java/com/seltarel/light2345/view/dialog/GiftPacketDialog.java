/*
 * Shows a fixed-size red packet popup in the sign-in flow and lets the user open it for coins.
 * Callers set the SignInfo, which supplies the luck bag and sign time, and the Sign before the
 * dialog is created. This is needed because onCreate reports exposure with the sign time and
 * refreshView draws the unopened image and remaining count from the luck bag. Tapping the unopened
 * image or its text calls MainApi.getLuckBag; a successful reply marks the bag opened, hands it
 * back to Sign, switches to the opened layout showing the coins and reports the result.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.main.bean.GiftBagCoinEntity;
import com.seltarel.light2345.main.bean.GiftBagInforEntity;
import com.seltarel.light2345.main.bean.Sign;
import com.seltarel.light2345.main.bean.SignInfo;
import com.seltarel.light2345.main.home.sign.ISignView;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.view.GiftPacketImageView;

/**
 * 红包弹框
 */
public class GiftPacketDialog extends PopupDialog {
    private ImageView closeImage;
    private LinearLayout notOpenLayout;
    private LinearLayout openLayout;
    private GiftPacketImageView notOpenImage;
    private ImageView openImage;
    private TextView timesText;
    private TextView coinText;
    private TextView notOpenText;

    /**
     * Sign receives the updated bag after a successful open, together with signInfo.
     */
    private Sign sign;
    private SignInfo signInfo;
    /**
     * Taken from signInfo; opening is skipped while it is null.
     */
    private GiftBagInforEntity luckBag;
    private ISignView signView;

    /**
     * Sent with every report event; stays null until setSignInfo provides one.
     */
    private String signTime;

    public static GiftPacketDialog newInstance(Context context) {
        return new GiftPacketDialog(context);
    }

    public GiftPacketDialog(Context context) {
        super(context, R.style.SignGiftBagDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gift_packet_layout, null);
        setContentView(view, createLayoutParams());
        bindViews(view);
        refreshView();
    }

    private void bindViews(View view) {
        notOpenImage = view.findViewById(R.id.gift_packet_not_open);
        coinText = view.findViewById(R.id.gift_packet_coin);
        notOpenLayout = view.findViewById(R.id.packet_not_open_layout);
        openLayout = view.findViewById(R.id.packet_open_layout);
        openImage = view.findViewById(R.id.gift_packet_open);
        timesText = view.findViewById(R.id.gift_packet_times_tv);
        // These two views are found through the dialog rather than the inflated view; both lookups
        // work because setContentView has already attached that view.
        closeImage = findViewById(R.id.dialog_sign_gift_bag_close_img);
        notOpenText = findViewById(R.id.gift_packet_not_open_tv);

        setListeners();
        // Exposure events fire each time onCreate runs, so once per created dialog.
        BaseSignGiftBagDialog.reportClick("fdwlq",signTime,"bg");
        BaseSignGiftBagDialog.reportEvent("qdtcfdwlq",signTime,"bg");
    }

    private void setListeners() {
        closeImage.setOnClickListener(v -> dismiss());
        // Image and text taps report different click ids but the same event, then run the same
        // open request.
        notOpenImage.setOnClickListener(v -> {
            BaseSignGiftBagDialog.reportClick("fddjlq",signTime,"dj");
            BaseSignGiftBagDialog.reportEvent("qdtcfddjlq",signTime,"dj");
            requestOpenLuckBag();
        });
        notOpenText.setOnClickListener(v -> {
            BaseSignGiftBagDialog.reportClick("fdandjlq",signTime,"dj");
            BaseSignGiftBagDialog.reportEvent("qdtcfddjlq",signTime,"dj");
            requestOpenLuckBag();
        });
    }

    private void requestOpenLuckBag() {
        if (context == null) {
            return;
        }
        if (luckBag == null) {
            return;
        }
        // When offline, no request is made; the user only sees the network failure toast and can
        // tap again.
        if (!NetworkUtils2.isNetworkAvailable(this.context)) {
            ToastUtils.showToastWithDuration(R.string.common_network_request_failed, 17);
            return;
        }

        MainApi.getLuckBag(luckBag.getLuckBagCheckOrder(), new BaseCallback<CommonResponse<GiftBagCoinEntity>>() {
            @Override
            public void onError(int statusCode, String message) {
                ToastUtils.showToastWithDuration(R.string.common_network_request_failed, 17);
            }

            @Override
            public void onSuccess(CommonResponse<GiftBagCoinEntity> response) {
                // Success needs both code 200 and data. Any other reply shows the server message,
                // or nothing when that message is empty, and leaves the packet unopened.
                if (response.getCode() == 200 && response.getData() != null) {
                    // The bag is marked opened before the views change, so Sign holds the new
                    // state even when views are missing.
                    markLuckBagOpened();
                    showOpenResult(response.getData().getGetGold());
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        return;
                    }
                    ToastUtils.showToast(response.getMsg());
                }
            }
        });
    }

    private void showOpenResult(int openCoin) {
        if (notOpenLayout != null && notOpenLayout.getVisibility() != View.GONE) {
            notOpenLayout.setVisibility(View.GONE);
        }
        if (openLayout != null && openLayout.getVisibility() != View.VISIBLE) {
            openLayout.setVisibility(View.VISIBLE);
        }

        if (notOpenImage != null) {
            // Stops any animation on the unopened packet image, which is now hidden.
            notOpenImage.clearAnimation();
        }

        // A reward of 30 coins is shown as "+30".
        String coinString = "+" + openCoin;
        if (coinText != null) {
            coinText.setText(coinString);
        }

        if (openImage != null) {
            // Only the first entry of the luck bag list supplies the opened image; with no usable
            // entry, the local packet drawable is set as the background instead.
            if (luckBag == null || luckBag.getLuckBagFull() == null || luckBag.getLuckBagFull().getLuckBagList() == null
                    || luckBag.getLuckBagFull().getLuckBagList().size() <= 0 || luckBag.getLuckBagFull().getLuckBagList().get(0) == null) {
                openImage.setBackgroundResource(R.drawable.main_gift_packet);
            } else {
                RequestOptions options = GlideUtil.createSizedOptions(R.drawable.main_default_placeholder,
                        R.drawable.main_gift_packet_open);

                GlideUtil.loadImageWithOptions(context, luckBag.getLuckBagFull().getLuckBagList().get(0).getLuckBagOpenImg(),
                        openImage, options);
            }
        }
        BaseSignGiftBagDialog.reportClick("fdlqcg",signTime,"bg");
        BaseSignGiftBagDialog.reportEvent("qdtcfdlqcg",signTime,"bg");
    }

    private void markLuckBagOpened() {
        if (luckBag != null) {
            //我这边是全部拆开了
            luckBag.setIsFull(0);
        }
        // The updated bag is pushed back only when both Sign and SignInfo were provided.
        if (sign != null && signInfo != null) {
            sign.updateSignLuckBag(signInfo, luckBag);
        }
    }

    private void refreshView() {
        if (openLayout != null && notOpenLayout.getVisibility() != View.VISIBLE) {
            openLayout.setVisibility(View.VISIBLE);
        }
        if (notOpenImage != null) {
            // Uses the same first-entry rule as the opened state, but with the ready image;
            // otherwise the default packet drawable is used.
            if (luckBag == null || luckBag.getLuckBagFull() == null || luckBag.getLuckBagFull().getLuckBagList() == null
                    || luckBag.getLuckBagFull().getLuckBagList().size() <= 0 || luckBag.getLuckBagFull().getLuckBagList().get(0) == null) {
                notOpenImage.setBackgroundResource(R.drawable.main_gift_packet);
            } else {
                RequestOptions options = GlideUtil.createSizedOptions(R.drawable.main_default_placeholder,
                        R.drawable.main_gift_packet);
                
                GlideUtil.loadImageWithOptions(context, luckBag.getLuckBagFull().getLuckBagList().get(0).getLuckBagReadyImg(),
                        notOpenImage, options);
            }
        }

        if (luckBag != null && timesText != null) {
            // The count text is filled only when more than zero packets remain; otherwise the
            // layout's own text stays.
            if (luckBag.getLuckBagFull() != null && luckBag.getLuckBagFull().getLuckBagNum() > 0) {
                timesText.setText(AppContextHolder.getApplication2().getResources().getString(R.string.sign_gift_packet_not_open_title,
                        luckBag.getLuckBagFull().getLuckBagNum()));
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // 270 x 320 dp converted to pixels; at density 3.0 that is 810 x 960 px.
        int dialogWidth = DisplayUtils.dpToPx(getContext(), 270.0F);
        int dialogHeight = DisplayUtils.dpToPx(getContext(), 320.0F);

        return new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
    }

    public GiftPacketDialog setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
        // A null SignInfo keeps the previous luck bag and sign time.
        if (signInfo != null) {
            this.luckBag = signInfo.getLuckBag();
            this.signTime = signInfo.getSignTime();
        }
        return this;
    }

    public GiftPacketDialog setSign(Sign sign) {
        this.sign = sign;
        return this;
    }

    public GiftPacketDialog setSignView(ISignView signView) {
        this.signView = signView;
        return this;
    }
}
