/*
 * Shows the account screen: the current account name, the Alipay and WeChat binding states, and a
 * management entry that cloud config can reveal. initViews registers on EventBus, fills the rows,
 * wires clicks and then posts a StatusEvent. updateBindStatus is the single place that reads the
 * session user and repaints both binding rows. It runs at start-up, after a matching activity
 * result, after a WeChat bind succeeds, and when either subscribed event arrives. onDestroy
 * unregisters from EventBus, matching the registration made in initViews.
 */
package com.seltarel.light2345.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.event.StatusEvent;
import com.seltarel.light2345.baseservice.event.UpdateUserInfoSuccessEvent;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.pay.BindAlipayActivity;
import com.seltarel.light2345.pay.ExchangeWalletActivity;
import com.seltarel.light2345.pay.WeixinOauthBoundUtil;
import com.seltarel.light2345.view.ItemView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * describe 账户管理
 */
@Route(path = "/user/account", extras = 1)
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult refreshes the binding rows only for this request code.
     */
    private static final int REQUEST_CODE_BIND = 100;

    @BindView(R.id.toolBar)
    CommonToolBar mToolBar;

    //当前账户
    @BindView(R.id.iv_current_account)
    ItemView mCurrentAccoutView;

    //绑定支付宝
    @BindView(R.id.bindAlipayLayout)
    ItemView mBindAlipayLayout;


    //绑定微信
    @BindView(R.id.bind_we_chat_layout)
    ItemView mBindWeChatLayout;


    //账号管理
    @BindView(R.id.accountManagementLayout)
    ItemView mAccountManagementLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        WlbStatisticsHelper.sendEvent(context, "ZHAQ_01");

        // Registration comes before the post at the end of initViews. Because the subscriber has
        // no thread mode, it receives that event on the posting thread and refreshes again.
        EventBusUtils.registerIfNotRegistered(this);
        // The name shown is the phone number first, then the WeChat nickname. When both are empty
        // the row is hidden. For example, with no phone and nickname "A", the row shows "A".
        String accountName = SessionManager.getInstance().getPhone();
        if (TextUtils.isEmpty(accountName)) {
            accountName = SessionManager.getInstance().getWechatNickname();
            if (TextUtils.isEmpty(accountName)) {
                mCurrentAccoutView.setVisibility(View.GONE);
            }else{
                mCurrentAccoutView.setExtraContent(accountName);
            }
        } else {
            mCurrentAccoutView.setExtraContent(accountName);
        }
        mBindAlipayLayout.setOnClickListener(this);
        mBindWeChatLayout.setOnClickListener(this);
        // When cloud config says no, the row is neither shown nor clickable here, so its
        // visibility stays whatever the layout sets.
        if (CloudConfigHelper.getInstance().isLogOffEntranceShow()) {
            mAccountManagementLayout.setVisibility(View.VISIBLE);
            mAccountManagementLayout.setOnClickListener(this);
        }
        mToolBar.setBackClickListener(v -> finish());
        updateBindStatus();

        // Type 1 with code 200 matches updateUserInfo(StatusEvent) below, so this activity and any
        // other subscriber refresh from it.
        EventBusUtils.post(new StatusEvent(1, 200, ""));

    }

    /**
     * 刷新绑定状态
     */
    private void updateBindStatus() {
        // After unbinding, the binding fields are null, so a late event or callback returns here
        // instead of touching views.
        if (mBindAlipayLayout == null) {
            return;
        }

        PlanetUser planetUser = SessionManager.getInstance().getUser();
        boolean isBindAli = false;
        // A null user counts as unbound for both Alipay and WeChat. Binding is judged only by a
        // non-empty Alipay id or WeChat id.
        if (planetUser != null && !TextUtils.isEmpty(planetUser.getAliPayId())) {
            isBindAli = true;
        }

        if (!isBindAli) {
            mBindAlipayLayout.setExtraContent(R.string.account_toBind);
            mBindAlipayLayout.setExtraTxtColor(getResources().getColor(R.color.main_account_toBind_textColor));
        } else {
            mBindAlipayLayout.setExtraContent(R.string.account_isBind);
            mBindAlipayLayout.setExtraTxtColor(getResources().getColor(R.color.main_account_isBind_textColor));
        }

        if (planetUser != null && !TextUtils.isEmpty(planetUser.getWechatId())) {
            mBindWeChatLayout.setExtraContent(R.string.account_we_chat_granted);
            mBindWeChatLayout.setExtraTxtColor(getResources().getColor(R.color.main_account_isBind_textColor));
        } else {
            mBindWeChatLayout.setExtraContent(R.string.account_to_bind_we_chat);
            mBindWeChatLayout.setExtraTxtColor(getResources().getColor(R.color.main_account_toBind_textColor));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BIND) {
            updateBindStatus();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing view identity against the bound rows.
        if (v == mBindAlipayLayout) {
            startActivity(new Intent(this, BindAlipayActivity.class));
            WlbStatisticsHelper.sendEvent(context, "ZHAQ_03");
        } else if (v == mBindWeChatLayout) {
            PlanetUser planetUser = SessionManager.getInstance().getUser();
            // A bound WeChat account opens the exchange wallet. Otherwise the binding flow starts,
            // and a successful bind repaints only while the context is still usable. The ZHAQ_04
            // event is sent in both cases.
            if (planetUser != null && !TextUtils.isEmpty(planetUser.getWechatId())) {
                //去提现界面
                ExchangeWalletActivity.start(context);
            } else {
                WeixinOauthBoundUtil.startBind(this, new WeixinOauthBoundUtil.WeixinBoundListener() {
                    @Override
                    public void successBound(Map<String, String> map) {
                        if (AppContextHolder.isContextSafe(context)) {
                            updateBindStatus();
                        }
                    }

                    @Override
                    public void failBound(int sourceCode, String msg) {

                    }
                });
            }
            WlbStatisticsHelper.sendEvent(context, "ZHAQ_04");
        } else if (v == mAccountManagementLayout) {
            startActivity(new Intent(this, AccountManagementActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregisterIfRegistered(this);
    }

    @Subscribe
    public void updateUserInfo(StatusEvent event) {
        // Only types 1 and 2 with code 200 trigger a refresh; other types and codes are ignored.
        if ((event.getType() == 1 || event.getType() == 2)
                && event.getCode() == 200) {
            updateBindStatus();
        }
    }

    @Subscribe
    public void updateUserInfo(UpdateUserInfoSuccessEvent event) {
        if(event != null) {
            updateBindStatus();
        }
    }

}
