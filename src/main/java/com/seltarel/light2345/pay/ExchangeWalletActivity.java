/*
 * Shows the WeChat account linked to the user, with its avatar and nickname, and lets the user
 * link it again. initViews checks the session user, wires the back button and the re-link action,
 * then loads the WeChat details from the session. The re-link action asks for confirmation and
 * runs the WeChat bind flow. When it succeeds the details are reloaded from the session; failures
 * are ignored.
 */
package com.seltarel.light2345.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;

import java.util.Map;

public class ExchangeWalletActivity extends BaseActivity {
    
    @BindView(R.id.toolbar_exchange_we_chat_wallet)
    CommonToolBar mToolbar;
    @BindView(R.id.iv_head_icon)
    ImageView mIvHeadIcon;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_we_chat_oauth)
    TextView mTvWeChatOauth;
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_wallet;
    }
    
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // The bound check runs first. finish() there only schedules closing, so event wiring and
        // loading still run afterwards.
        initView();
        bindEvent();
        loadWechatInfo();
    }
    
    private void bindEvent() {
        mToolbar.setBackClickListener(view -> finish());
        
        mTvWeChatOauth.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                WlbStatisticsHelper.sendEvent(context, "ZHAQ_06");
                // Confirmation dialog; cancel leaves everything as it is.
                TwoButtonDialog.create(context)
                        .setTitleText(R.string.dialog_exchange_wallet_desc)
                        .setConfirmText(R.string.dialog_exchange_wallet_ok)
                        .setClickListener(new TwoButtonDialog.ClickListener() {
                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                            
                            }
                            
                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                // 跳转微信绑定流程
                                WeixinOauthBoundUtil.startBind(ExchangeWalletActivity.this,
                                        new WeixinOauthBoundUtil.WeixinBoundListener() {
                                            @Override
                                            public void successBound(Map<String, String> wechatInfo) {
                                                // Reloads from the session user, so the new avatar
                                                // and nickname appear only if the bind flow has
                                                // updated that user.
                                                loadWechatInfo();
                                            }
                                            
                                            // Bind failures are not shown to the user.
                                            @Override
                                            public void failBound(int code, String message) {

                                            }
                                        });
                            }
                        }).show();
            }
        });
    }
    
    private void initView() {
        PlanetUser user = SessionManager.getInstance().getUser();
        // Counts as bound only when a session user exists with a non-empty WeChat id; otherwise
        // the screen closes.
        boolean wecharBound = user != null && !TextUtils.isEmpty(user.getWechatId());
        if (!wecharBound) {
            finish();
        }
    }
    
    private void loadWechatInfo() {
        PlanetUser user = SessionManager.getInstance().getUser();
        // With no session user nothing is loaded, and the views keep their layout defaults.
        if (user != null) {
            String imgUrl = user.getWechatHeadImgUrl();
            GlideUtil.loadImageWithOptions(context, imgUrl, mIvHeadIcon,
                    GlideUtil.createSizedOptions(R.drawable.main_exchange_weixin_big,
                            R.drawable.main_exchange_weixin_big));
            mTvNickname.setText(user.getWechatNickname());
        }
    }
    
    
    public static void start(Context context) {
        // A null context makes this a no-op. No extras are needed because all data comes from the
        // session.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ExchangeWalletActivity.class);
        context.startActivity(intent);
    }
}
