/*
 * Routed headline activity that reads the headlineExtra JSON on a fresh start, records a failure
 * statistic and then finishes at once. Before that it registers fragment lifecycle callbacks, so
 * each fragment that resumes reapplies a white status bar colour in dark mode.
 */
package com.seltarel.light2345.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.main.bean.HeadlineExtra;

@Route(path = "/headline/activity")
public class HeadlineActivity extends BaseActivity {
    /**
     * ARouter autowires this from the headlineExtra key; the code below allows for it being empty.
     */
    @Autowired(name = "headlineExtra")
    String extraJson;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    private void observeFragmentResume() {
        // The true flag passed with these callbacks also covers nested child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                super.onFragmentResumed(fm, f);
                StatusBarUtil.applyDarkModeColor(HeadlineActivity.this, true, Color.WHITE);
            }
        }, true);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        observeFragmentResume();
        // On recreation from saved state this branch is skipped, so no event is sent and finish is
        // not called.
        if (savedInstanceState == null) {
            getSupportFragmentManager();
            if (!TextUtils.isEmpty(extraJson)) {
                final HeadlineExtra extra = JsonUtils.parseObject(extraJson,
                        HeadlineExtra.class);
            }

            // No page is shown here: the failure is recorded and the activity closes.
            WlbStatisticsHelper.sendEvent(HeadlineActivity.this, "DEV_HEADLINE_ACTIVITY_FAILE");

            finish();
        }
    }
}
