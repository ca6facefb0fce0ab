/*
 * Shows an account management screen with a back button and one row. Tapping that row opens the
 * account write-off web page. Fields are filled by the generated binder before initViews wires the
 * click and back handlers.
 */
package com.seltarel.light2345.personal;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.view.ItemView;
import com.seltarel.light2345.webview.WebViewActivity;

/**
 * describe 账号管理
 */
public class AccountManagementActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.accountManagementCancelLayout)
    ItemView mAccountManageMentCancelLayout;

    @BindView(R.id.toolBar)
    CommonToolBar mToolBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_management;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        mAccountManageMentCancelLayout.setOnClickListener(this);
        mToolBar.setBackClickListener(v -> finish());
    }

    @Override
    public void onClick(View v) {
        if (v == mAccountManageMentCancelLayout) {
            openCancelAccountPage();
        }
    }

    private void openCancelAccountPage() {
        // Starts the web page from the application context rather than this activity. It passes
        // H5UrlConfig.writeoffUrl together with the null, false and 0 arguments that
        // WebViewActivity.startWebView takes.
        WebViewActivity.startWebView(AppContextHolder.getApplication2().getApplicationContext(),
                H5UrlConfig.writeoffUrl, null, false, 0);
    }
}
