/*
 * Screen for viewing, binding or replacing the user's Alipay account, reached by route or by
 * start(). initViews picks a state: an id from the intent or the session user shows the bound
 * layout with a change button. Otherwise it shows the empty form. The one action button keeps a
 * string resource id in its tag, and that tag decides whether a click opens the confirm dialog and
 * bind request, or the code-verification screen whose OK result reopens the empty form. Text
 * watchers copy the form into alipayInfo and toggle the button, and a successful bind updates the
 * session user and offers the exchange screen.
 */
package com.seltarel.light2345.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.event.StatusEvent;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.OneButtonDialog;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;
import com.seltarel.light2345.pay.bean.AlipayInfo;
import com.seltarel.light2345.pay.bean.BindAliPayResponse;
import com.seltarel.light2345.pay.view.AlipayInfoDialog;
import com.seltarel.light2345.request.MainApi;

/**
 * Nav ApiParams:
 * {@code String } alipay_id: 支付宝id
 */
@Route(path = "/pay/bindAliPay", extras = 1)
public class BindAlipayActivity extends BaseActivity {
    
    /**
     * Intent key for an already bound account id; when present it wins over the session user's id.
     */
    private static final String EXTRA_ALIPAY_ID = "alipay_id";
    //来源
    private static final String EXTRA_FROM = "from";
    public static final int MODE_DEFAULT = 1;
    /**
     * Source value for which confirming the success dialog opens the exchange screen; any other
     * source just finishes.
     */
    private static final int FROM_DEFAULT = 0;
    /**
     * Request code given to the verification route and checked again in onActivityResult.
     */
    public static final int REQUEST_CODE_VERIFY = 0x311;
    
    @BindView(R.id.et_alipay_name)
    EditText mAlipayNameEt;
    @BindView(R.id.et_alipay_id)
    EditText mAlipayIdEt;
    @BindView(R.id.toolbar_bind_alipay)
    CommonToolBar mToolBar;
    @BindView(R.id.btn_bind)
    TextView mBindBtn;
    @BindView(R.id.ll_alipay_unbind)
    LinearLayout mAlipayUnbindLayout;
    @BindView(R.id.ll_alipay_bound)
    LinearLayout mAlipayBoundLayout;
    @BindView(R.id.tv_bound_alipay_id)
    TextView mBoundAlipayIdTv;
    
    /**
     * Working copy of name and id. It is filled from the intent or session, kept in step with the
     * form by the watchers, and read by showBindDialog and requestBind.
     */
    private AlipayInfo alipayInfo;
    
    //来源
    private int source;
    /**
     * Stops the watchers from being added twice, since showUnboundState runs again after each
     * successful verification.
     */
    private boolean listenersAttached = false;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_alipay_bind;
    }
    
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        WlbStatisticsHelper.sendEvent(context, "BDZ_01");
        mToolBar.setBackClickListener(v -> finish());
        mBindBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The tag holds the string resource id last set by showBoundState or
                // showUnboundState, which picks the action.
                int textId = (int) v.getTag();
                if (textId == R.string.pay_bind_alipay_bind) {
                    WlbStatisticsHelper.sendEvent(context, "BDZ_02");
                    
                    showBindDialog();
                } else if (textId == R.string.pay_bind_change_alipay) {
                    WlbStatisticsHelper.sendEvent(context, "BDZ_05");
                    
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag",11);
                    // The verification screen's result comes back to onActivityResult under
                    // REQUEST_CODE_VERIFY.
                    DeepLinkLauncher.getInstance().setSession(
                            NavigationParams.builder()
                                    .setContext(BindAlipayActivity.this)
                                    .setPath("/certification/verifyCode")
                                    .setLegacyTarget(REQUEST_CODE_VERIFY)
                                    .setOptions(bundle).build());
                }
            }
        });
        alipayInfo = new AlipayInfo();
        
        String alipayId = getIntent().getStringExtra(EXTRA_ALIPAY_ID);
        // Falls back to FROM_DEFAULT when the extra is absent, for example when the screen is
        // opened by route.
        source = getIntent().getIntExtra(EXTRA_FROM, FROM_DEFAULT);
        
        // The intent id is tried first. The session user's id is tried only when the intent id is
        // empty, and the form appears only when both are empty.
        if (TextUtils.isEmpty(alipayId)) {
            PlanetUser user = SessionManager.getInstance().getUser();
            if (user != null) {
                alipayId = user.getAliPayId();
            }
            if (!TextUtils.isEmpty(alipayId)) {
                alipayInfo.setAlipayId(alipayId);
                showBoundState(alipayId);
            } else {
                showUnboundState();
            }
        } else {
            alipayInfo.setAlipayId(alipayId);
            showBoundState(alipayId);
        }
        
        
    }
    
    private void showBoundState(String alipayId) {
        mToolBar.setTitle(getString(R.string.pay_bind_alipay_title));
        mBoundAlipayIdTv.setText(alipayId);
        
        mAlipayUnbindLayout.setVisibility(View.GONE);
        mAlipayBoundLayout.setVisibility(View.VISIBLE);
        
        // Tag and text use the same resource, so the click handler can tell the two states apart
        // from the tag alone.
        mBindBtn.setTag(R.string.pay_bind_change_alipay);
        mBindBtn.setText(R.string.pay_bind_change_alipay);
        mBindBtn.setTextColor(ResourceUtils.getColor(this, R.color.common_main_color));
        mBindBtn.setBackgroundResource(R.drawable.common_50_btn2_bg_selector);
        // Enabled here because the watchers may have left the button disabled while the form was
        // shown.
        mBindBtn.setEnabled(true);
    }
    
    private void showUnboundState() {
        // Watchers are attached before the setText calls below, so those calls run the watchers
        // and set the button state.
        if (!listenersAttached) {
            mAlipayNameEt.addTextChangedListener(nameWatcher);
            mAlipayIdEt.addTextChangedListener(iDWatcher);
            listenersAttached = true;
        }
        
        // Old values are cleared so the previously bound id is not sent again with the new name.
        alipayInfo.clear();
        
        mToolBar.setTitle(getString(R.string.pay_unbind_alipay_title));
        String userName = null;
        PlanetUser user = SessionManager.getInstance().getUser();
        if (user != null) {
            userName = user.getName();
        }
        // When the session holds a name, it is filled in and the field is locked, so only the id
        // can be typed.
        if (!TextUtils.isEmpty(userName)) {
            alipayInfo.setAlipayName(userName);
            mAlipayNameEt.setText(userName);
            mAlipayNameEt.setEnabled(false);
        } else {
            mAlipayNameEt.setText("");
        }
        // Clearing the id runs iDWatcher, which sets the button from alipayInfo.isNotFull(); this
        // method never calls setEnabled itself.
        mAlipayIdEt.setText("");
        
        mAlipayUnbindLayout.setVisibility(View.VISIBLE);
        mAlipayBoundLayout.setVisibility(View.GONE);
        
        mBindBtn.setTag(R.string.pay_bind_alipay_bind);
        mBindBtn.setText(R.string.pay_bind_alipay_bind);
        mBindBtn.setTextColor(ResourceUtils.getColor(this, R.color.common_main_color));
        mBindBtn.setBackgroundResource(R.drawable.common_50_btn2_bg_selector);
    }
    
    private void requestBind() {
        showLoadingDialog();
        MainApi.trackTag("bindAliPay");
        // Sends the name and id as alipayInfo holds them when the dialog is confirmed.
        MainApi.bindAliPay(alipayInfo.getAlipayName(), alipayInfo.getAlipayId(), new BaseCallback<CommonResponse<BindAliPayResponse>>() {
            @Override
            public void onSuccess(CommonResponse<BindAliPayResponse> response) {
                // If the activity can no longer be used, the response is dropped without touching
                // views or dialogs, the loading dialog included.
                if (!AppContextHolder.isContextSafe(BindAlipayActivity.this)) {
                    return;
                }
                dismissLoadingDialog();
                String msg = response.getMsg();
                // Code 200 means success. The cached session user gets the submitted id, a
                // StatusEvent is posted for other listeners, and the exchange dialog shows msg
                // with the optional hint.
                if (response.getCode() == 200) {
                    // 更新alipayId
                    PlanetUser user = SessionManager.getInstance().getUser();
                    if (user != null) {
                        user.setAliPayId(alipayInfo.getAlipayId());
                    }
                    EventBusUtils.post(new StatusEvent(2, 200, ""));
                    
                    showExchangeDialog(msg, response.getData() != null ? response.getData().hint : "");
                } else {
                    // A toast appears only when there is neither a message nor a hint. For
                    // example, an empty msg with hint "x" still opens the error dialog, with an
                    // empty title and hint "x".
                    if (TextUtils.isEmpty(msg) &&
                            (response.getData() == null || TextUtils.isEmpty(response.getData().hint))) {
                        showShortToast(R.string.common_network_data_error);
                    } else {
                        if (response.getData() == null) {
                            showErrorDialog(msg, "");
                        } else {
                            showErrorDialog(msg, response.getData().hint);
                        }
                    }
                }
            }
            
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!AppContextHolder.isContextSafe(BindAlipayActivity.this)) {
                    return;
                }
                dismissLoadingDialog();
                // Request or network errors show the error text with no hint.
                showErrorDialog(errorMsg, "");
            }
        });
    }
    
    /**
     * One-button dialog whose only action closes it; it also sends the BDZ_06 event for every
     * failure shown.
     */
    private void showErrorDialog(String content, String hint) {
        WlbStatisticsHelper.sendEvent(context, "BDZ_06");
        
        OneButtonDialog.create(this)
                .setTitleText(content)
                .setHintText(hint)
                .setConfirmListener(dialog -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }).show();
    }
    
    /**
     * Both watchers copy their field into alipayInfo after every change and enable the bind button
     * only when isNotFull() is false.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            alipayInfo.setAlipayName(s.toString());
            if (alipayInfo.isNotFull()) {
                mBindBtn.setEnabled(false);
            } else {
                mBindBtn.setEnabled(true);
            }
        }
    };
    
    /**
     * Same as nameWatcher, but for the id field.
     */
    private TextWatcher iDWatcher = new TextWatcher() {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            alipayInfo.setAlipayId(s.toString());
            if (alipayInfo.isNotFull()) {
                mBindBtn.setEnabled(false);
            } else {
                mBindBtn.setEnabled(true);
            }
        }
    };
    
    /**
     * Shows the entered name and id for a last check. The bind request starts only on confirm, and
     * cancel leaves the form as it is.
     */
    private void showBindDialog() {
        WlbStatisticsHelper.sendEvent(context, "BDZ_03");
        AlipayInfoDialog.create(this)
                .setContentName(alipayInfo.getAlipayName())
                .setContentId(alipayInfo.getAlipayId())
                .setConfirmTextRes(R.string.pay_bind_alipay_excute)
                .setClickListener(new AlipayInfoDialog.ClickListener() {
                    @Override
                    public void onCancel(AlipayInfoDialog dialog) {
                    
                    }
                    
                    @Override
                    public void onConfirm(AlipayInfoDialog dialog) {
                        WlbStatisticsHelper.sendEvent(context, "BDZ_04");
                        
                        requestBind();
                    }
                })
                .show();
    }
    
    /**
     * Shown after a successful bind. Cancel stays here in bound mode with the new id, while
     * confirm opens the exchange route only when source is FROM_DEFAULT and finishes in either
     * case.
     */
    private void showExchangeDialog(String content, String hint) {
        TwoButtonDialog.create(this)
                .setTitleText(content)
                .setHint(hint)
                .setConfirmText(R.string.pay_goto_exchange)
                .setClickListener(new TwoButtonDialog.ClickListener() {
                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        showBoundState(alipayInfo.getAlipayId());
                    }
                    
                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        if (source == FROM_DEFAULT) {
                            DeepLinkLauncher.getInstance().setSession(
                                    NavigationParams.builder()
                                            .setContext(BindAlipayActivity.this)
                                            .setPath("/exchange/activity")
                                            .build());
                        }
                        finish();
                    }
                })
                .show();
    }
    
    @Override
    protected void onDestroy() {
        // Removing a watcher that was never added has no effect, as happens when only the bound
        // state was shown.
        mAlipayNameEt.removeTextChangedListener(nameWatcher);
        mAlipayIdEt.removeTextChangedListener(iDWatcher);
        MainApi.trackTag("bindAliPay");
        super.onDestroy();
    }
    
    //startActivity
    public static void start(Context context, int from) {
        // A null context makes this a no-op. No alipay id is passed, so the screen falls back to
        // the session user, and from becomes source.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BindAlipayActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful verification started from the change button switches to the empty form
        // for entering a new account.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VERIFY) {
            showUnboundState();
        }
    }
}
