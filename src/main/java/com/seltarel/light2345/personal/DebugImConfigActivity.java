/*
 * Shows a debug screen for IM settings that binds a toolbar, four text views and a check view.
 * initViews runs initData and then initToolBar, and only the back button is wired, which finishes
 * the activity.
 */
package com.seltarel.light2345.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.view.CommonToolBar;

public class DebugImConfigActivity extends BaseActivity {


    @BindView(R.id.toolBar)
    CommonToolBar toolBar;

    @BindView(R.id.versionText)
    TextView versionText;

    @BindView(R.id.uidText)
    TextView uidText;

    @BindView(R.id.signText)
    TextView signText;

    @BindView(R.id.loginResultText)
    TextView loginResultText;

    @BindView(R.id.loginCheck)
    View loginCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug_im;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        initData();
        initToolBar();
    }

    private void initData() {
    }

    /**
     * The back arrow only finishes the activity.
     */
    private void initToolBar() {
        toolBar.setBackClickListener(v -> finish());
    }
}
