/*
 * Shows the empty-state gift bag sign dialog. It is created with create() and configured through
 * chained setters. The hooks overridden from BaseSignGiftBagDialog supply the layout, root view,
 * fixed size and bottom background. On inflation it binds the label, the sub-label and two remote
 * images from the gift bag entity, then reports click and event tracking. After the background
 * layout has been measured, it collapses that layout to zero height and passes the measured height
 * to startAnimations. The setters must run before the view is inflated, because onViewInflated
 * reads giftBagInfor and trackingId at that point.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.HtmlUtils;
import com.seltarel.light2345.main.bean.GiftBagInforEntity;
import com.seltarel.light2345.main.bean.OperationAction;
import com.seltarel.light2345.main.home.sign.SignDialog;

/**
 * Dialog when gift bag not get more
 */
public class EmptyGiftBagDialog extends BaseSignGiftBagDialog {

    /**
     * Tag passed to Logger.t when bindData logs the entity.
     */
    private static final String TAG = "SignEmptyGiftBagDialog";

    private RelativeLayout bgLayout;
    private TextView labelText;
    private TextView subLabelText;
    private ImageView luckBagImage;
    private ImageView stampImage;

    /**
     * Read by bindData and by its image callbacks; if setGiftBagInfo is never called this stays
     * null and nothing is bound, so the layout's own defaults show.
     */
    private GiftBagInforEntity giftBagInfor;
    /**
     * Passed to every reportClick and reportEvent call made in onViewInflated, so it must be set
     * before inflation.
     */
    private String trackingId;

    /**
     * Private, so instances come only from create().
     */
    private EmptyGiftBagDialog(Context context) {
        super(context);
    }

    public EmptyGiftBagDialog setOperation(OperationAction operationAction) {
        setOperationAction(operationAction);
        return this;
    }

    /**
     * Forwards the count to the base class's setSignDays.
     */
    public EmptyGiftBagDialog setCoinCount(int count) {
        setSignDays(count);
        return this;
    }

    public EmptyGiftBagDialog setClickListener(SignDialog.SignClickListener clickListener) {
        setSignClickListener(clickListener);
        return this;
    }

    public EmptyGiftBagDialog setTrackingId(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    public EmptyGiftBagDialog setGiftBagInfo(GiftBagInforEntity giftBagInfor) {
        this.giftBagInfor = giftBagInfor;
        return this;
    }
    public static EmptyGiftBagDialog create(Context context) {
        return new EmptyGiftBagDialog(context);
    }

    @Override
    protected int getBottomBgRes() {
        return R.drawable.main_dialog_sign_empty_gift_bag_bottom_round_bg;
    }

    /**
     * Returns false and a zero animation height below; instead, onViewInflated itself passes the
     * measured background height to startAnimations.
     */
    @Override
    protected boolean shouldStartAnimation() {
        return false;
    }

    @Override
    protected int getAnimationHeight() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_empty_gift_bag_overall;
    }

    @Override
    protected RelativeLayout getRootLayout() {
        return bgLayout;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // Fixed 360 by 640 dp, converted to pixels through DisplayUtils.dpToPx.
        return new ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 360f), DisplayUtils.dpToPx(context, 640f));
    }

    @Override
    protected void onViewInflated(View parent) {
        bgLayout = parent.findViewById(R.id.sign_empty_gift_bg_rl);
        labelText = parent.findViewById(R.id.dialog_sign_label_tv);
        subLabelText = parent.findViewById(R.id.dialog_sign_sub_label_tv);
        // These two views are looked up through the dialog's own findViewById rather than through
        // parent.
        luckBagImage = findViewById(R.id.dialog_sign_luckbag_img);
        stampImage = findViewById(R.id.dialog_sign_luckstamp_img);
        // Runs after all five lookups, since bindData null-checks each view before touching it.
        bindData();

        reportClick("fdjd", trackingId, "bg");
        reportEvent("qdtcfdjdts", trackingId, "bg");

        // The measured height is 0 until the first layout pass, so the listener keeps waiting
        // until a positive height appears.
        bgLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bgLayout != null) {
                    int height = bgLayout.getMeasuredHeight();
                    if (height > 0) {
                        // Removes itself first, so the height change set below, which triggers
                        // another layout, does not run this block again.
                        bgLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams params = bgLayout.getLayoutParams();
                        // Keeps the measured value (for example 900) and sets the layout height to
                        // 0. The layout therefore starts collapsed while startAnimations still
                        // receives the full 900.
                        params.height = 0;
                        bgLayout.setLayoutParams(params);
                        startAnimations(height);

                        // Reached once, because the listener is already removed, so the exposure
                        // is reported only once.
                        reportOperationExposure();
                    }
                }
            }
        });
    }

    /**
     * Does nothing when giftBagInfor is null; each view is null-checked on its own, so a missing
     * view skips only its section.
     */
    private void bindData() {
        if (giftBagInfor != null) {
            Logger.t(TAG).d(giftBagInfor.toString());

            // TITLE
            if (labelText != null) {
                String label = giftBagInfor.getLabel();
                // An empty label, or a null result from HtmlUtils.fromHtml, leaves the layout's
                // text unchanged.
                if (!TextUtils.isEmpty(label)) {
                    Spanned spanned = HtmlUtils.fromHtml(label);
                    if (spanned != null) {
                        labelText.setText(spanned);
                    }
                }
            }

            // SUB TITLE
            if (subLabelText != null) {
                String subLabel = giftBagInfor.getSubLabel();
                if (!TextUtils.isEmpty(subLabel)) {
                    Spanned subLabelSpan = HtmlUtils.fromHtml(subLabel);
                    if (subLabelSpan != null) {
                        subLabelText.setText(subLabelSpan);
                    }
                    // Made visible whenever the sub-label string is non-empty, even if fromHtml
                    // returned null and the text was left unchanged.
                    subLabelText.setVisibility(View.VISIBLE);
                } else {
                    subLabelText.setVisibility(View.GONE);
                }
            }

            // LUCKBAG
            if (luckBagImage != null && !TextUtils.isEmpty(giftBagInfor.getLuckBagStage())) {
                luckBagImage.setVisibility(View.VISIBLE);
                GlideUtil.loadDrawableIntoTarget(context,  giftBagInfor.getLuckBagStage(), drawable -> {
                    // Returns early when AppContextHolder reports the context is no longer alive,
                    // so nothing is loaded after the dialog's context has gone.
                    if (!AppContextHolder.isContextAlive(context)) {
                        return;
                    }
                    if (luckBagImage != null && giftBagInfor != null) {
                        // Corner radius in pixels from a dimension resource; the same shape
                        // drawable is passed twice to createRoundedOptions.
                        int radius = context.getResources().getDimensionPixelOffset(R.dimen.main_home_task_img_radius);
                        RequestOptions options = GlideUtil
                                .createRoundedOptions(radius, R.drawable.main_shape_task_pic_bg, R.drawable.main_shape_task_pic_bg);
                        GlideUtil.loadImageWithOptions(context,  giftBagInfor.getLuckBagStage(), luckBagImage, options);
                    }
                });
            }

            // LUCK STAMP
            if (stampImage != null && !TextUtils.isEmpty(giftBagInfor.getLuckStamp())) {
                stampImage.setVisibility(View.VISIBLE);
                GlideUtil.loadDrawableIntoTarget(context,  giftBagInfor.getLuckStamp(), drawable -> {
                    if (!AppContextHolder.isContextAlive(context)) {
                        return;
                    }
                    if (stampImage != null && giftBagInfor != null) {
                        int radius = context.getResources().getDimensionPixelOffset(R.dimen.main_home_task_img_radius);
                        RequestOptions options = GlideUtil
                                .createRoundedOptions(radius, R.drawable.main_shape_task_pic_bg, R.drawable.main_shape_task_pic_bg);
                        GlideUtil.loadImageWithOptions(context,  giftBagInfor.getLuckStamp(), stampImage, options);
                    }
                });
            }
        }
    }

}
