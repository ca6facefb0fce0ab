/*
 * Shows a non-cancelable sign-in popup whose layout depends on whether the user has already
 * signed, plus an optional operation image. Callers create it with createInstance, supply data
 * through the chained setters, then show it. onCreate inflates the layout, binds the views, fills
 * them once through refreshViews and attaches click handlers. Every clickable view dismisses the
 * dialog before notifying the SignClickListener, if one is set.
 */
package com.seltarel.light2345.main.home.sign;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltarel.light2345.R;
import com.seltarel.light2345.R2;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.main.bean.OperationAction;
import com.seltarel.light2345.main.bean.Sign;

/**
 * <p>签到弹窗</p>
 */
public class SignDialog extends PopupDialog {

    @BindView(R2.id.iv_header)
    ImageView headerView;
    @BindView(R2.id.tv_today_coin)
    TextView todayCoinView;
    @BindView(R2.id.tv_tomorrow_coin)
    TextView tomorrowCoinView;
    @BindView(R2.id.ll_sign_success)
    LinearLayout signSuccessLayout;
    @BindView(R2.id.tv_signed_tomorrow_coin)
    TextView signedTomorrowCoinView;
    @BindView(R2.id.ll_signed)
    LinearLayout signedLayout;
    @BindView(R2.id.iv_close)
    ImageView closeView;
    @BindView(R2.id.tv_know)
    TextView knowView;
    @BindView(R2.id.iv_operation)
    ImageView operationView;

    private Sign sign;
    private boolean signed;
    private OperationAction operationAction;
    private SignClickListener clickListener;

    /**
     * Uses the SignGiftBagDialog theme and keeps the context in the inherited field that image
     * loading reads later.
     */
    private SignDialog(Context context) {
        this(context, R.style.SignGiftBagDialog);
        this.context = context;
    }

    private SignDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Each handler dismisses first and then calls the listener. The operation handler passes the
     * current operationAction.
     */
    private void bindClickListeners() {
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onCancelClick();
                }
            }
        });

        knowView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onConfirmClick();
                }
            }
        });

        operationView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onOperationClick(operationAction);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent drops the root's XML layout params, so WRAP_CONTENT params
        // are passed to setContentView explicitly.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sign, null);
        setContentView(view, layoutParams);
        // Binding must come before refreshViews and bindClickListeners, because both use the bound
        // fields.
        ButterKnife.bind(this);
        // Views are filled only here, once at creation, so setSignData and setOperationAction must
        // be called before the dialog is first shown.
        refreshViews();
        // The back key and outside touches no longer close the dialog.
        setCancelable(false);
        bindClickListeners();
    }

    public static SignDialog createInstance(Context context) {
        return new SignDialog(context);
    }

    private void refreshViews() {
        //签到的布局调整
        if (sign != null) {
            // When already signed, the signed layout shows only tomorrow's coins. Otherwise the
            // success layout shows today's and tomorrow's coins.
            if (signed) {
                headerView.setImageResource(R.drawable.main_dialog_signed_header_bg);
                signSuccessLayout.setVisibility(View.GONE);
                signedLayout.setVisibility(View.VISIBLE);
                signedTomorrowCoinView.setText(String.valueOf(sign.getTomorrowCoin()));
            } else {
                headerView.setImageResource(R.drawable.main_dialog_sign_header_bg);
                signSuccessLayout.setVisibility(View.VISIBLE);
                signedLayout.setVisibility(View.GONE);
                todayCoinView.setText(sign.getTodayCoin() + "");
                tomorrowCoinView.setText(String.valueOf(sign.getTomorrowCoin()));
            }
        }

        //图片加载
        if (operationAction != null && !TextUtils.isEmpty(operationAction.getImgUrl())) {
            operationView.setVisibility(View.VISIBLE);
            GlideUtil.loadDrawableWithCallback(context, operationAction.getImgUrl(), resource -> {
                // The callback may run after the context is gone or the bound fields are cleared,
                // so it returns before reporting or loading.
                if (!AppContextHolder.isContextSafe(context)) {
                    return;
                }
                if (operationView == null || operationAction == null) {
                    return;
                }
                // Both events carry the action's sid and are sent from inside the callback, so
                // they fire only when the drawable load reaches it.
                StatisticsBuilderImpl.create()
                        .module("")
                        .page("")
                        .location("")
                        .sid(operationAction.getSid())
                        .event("")
                        .send();
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "", "", "", "", operationAction.getSid(), null);
                // The same URL is then loaded into operationView at original size with rounded
                // corners. The radius comes from a dimension resource, and one shape drawable is
                // passed for both drawable arguments.
                int radius = context.getResources().getDimensionPixelOffset(R.dimen.main_home_task_img_radius);
                GlideUtil.loadImageAtOriginalSize(context, operationAction.getImgUrl(), operationView, GlideUtil.createRoundedOptions(radius, R.drawable.main_shape_task_pic_bg, R.drawable.main_shape_task_pic_bg));
            });
        } else {
            operationView.setVisibility(View.GONE);
            knowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setters return this so calls can chain after createInstance.
     */
    public SignDialog setOperationAction(OperationAction operationAction) {
        this.operationAction = operationAction;
        return this;
    }

    public SignDialog setClickListener(SignClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * signed true selects the already-signed layout. A null sign leaves the coin views untouched.
     */
    public SignDialog setSignData(Sign sign, boolean signed) {
        this.sign = sign;
        this.signed = signed;
        return this;
    }

    public interface SignClickListener {

        void onConfirmClick();

        void onCancelClick();

        void onOperationClick(OperationAction action);


    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class SignClickListenerAdapter implements SignClickListener {

        @Override
        public void onConfirmClick() {

        }

        @Override
        public void onCancelClick() {

        }

        @Override
        public void onOperationClick(OperationAction action) {

        }
    }
}
