/*
 * Hosts the login flow on an otherwise empty activity. start launches it as the root of a fresh
 * task. Each time it resumes, it either closes itself when a user is already logged in or asks
 * LoginServiceHelper to open the login page.
 */
package com.seltarel.light2345.login.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.seltarel.light2345.baseservice.service.LoginServiceHelper;

public class LoginEmptyActivity extends FragmentActivity {

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK together with NEW_TASK
        // drops the task's other activities, leaving this one as the only entry.
        Intent intent = new Intent(context, LoginEmptyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 拉起登录
        if (LoginServiceHelper.hasLogin()) {
            finish();
        } else {
            LoginServiceHelper.pageLogin(this, true, true);
        }
    }
}
