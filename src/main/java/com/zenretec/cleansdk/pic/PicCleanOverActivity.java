/*
 * Finish screen shown after the picture clean empties a category. It sets the title, hides the
 * right-hand title area, and routes the back button through onBackPressed. onBackPressed sends a
 * "cleanFinish" back-click statistic after the default back handling. The animated
 * PicCleanOverFragment is added into ll_content only on a fresh start.
 */
package com.zenretec.cleansdk.pic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrevik.libclean.utils.statistic.StatisticEvent;
import com.melrevik.libclean.utils.statistic.StatisticSpec;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.ImmersiveActivity;

public class PicCleanOverActivity extends ImmersiveActivity {

    private void initView() {
        ((TextView) findView(R.id.tv_title)).setText(R.string.pic_clean);
        findView(R.id.prl_right).setVisibility(View.GONE);
        // The back icon calls onBackPressed rather than finish, so the statistic event is also
        // sent for this button.
        setClickListener(R.id.ib_top_back, v -> onBackPressed());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("picClean")
                .setPageName("cleanFinish")
                .setPosition("back")
                .build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_clean_over);
        initView();
        PicCleanOverFragment fragment = PicCleanOverFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A restored activity already holds the fragment from its saved state, so the add happens
        // only when savedInstanceState is null. This keeps a second copy from being stacked.
        if (savedInstanceState == null && fragment != null && transaction != null) {
            transaction.add(R.id.ll_content, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Supplies main_blue as the status bar color resource for the immersive base activity.
     */
    @Override
    protected int getStatusBarColor() {
        return R.color.main_blue;
    }
}
