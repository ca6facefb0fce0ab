/*
 * Hosts an InviteFragment in the layout's content container, with page tracing turned off. The
 * static start method launches it from a context, but only when AppContextHolder accepts that
 * context.
 */
package com.seltarel.light2345.main.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.main.fragment.InviteFragment;

@Route(path = "/invite/activity")
public class InviteActivity extends BaseActivity {
    @Override
    protected boolean isPageTraceEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding another would stack a duplicate.
        if (savedInstanceState == null){
            FragmentManager fm = getSupportFragmentManager();
            InviteFragment inviteFragment = new InviteFragment();

            // The commit may go ahead even after the activity state has been saved.
            fm.beginTransaction()
                    .replace(R.id.content, inviteFragment )
                    .commitAllowingStateLoss();
        }
    }

    public static void start(Context context){
        // A context that fails this check is skipped silently, and no activity starts.
        if(AppContextHolder.isContextSafe(context)){
            context.startActivity(new Intent(context,InviteActivity.class));
        }
    }

}
