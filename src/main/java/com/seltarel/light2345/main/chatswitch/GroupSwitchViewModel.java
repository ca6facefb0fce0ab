/*
 * Keeps an activity-scoped ViewModel for the group chat switch. `obtain` hands out the instance
 * tied to the given activity; the refresh interval and hit timestamps are held as fields that none
 * of the shown methods read.
 */
package com.seltarel.light2345.main.chatswitch;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.seltarel.light2345.baseservice.utils.AppContextHolder;

/**
 * 群聊开关ViewModel
 * <p>
 */

public class GroupSwitchViewModel extends ViewModel {

    /**
     * 等待ms(30秒刷新时间间隔)
     */
    private final long timeoutMs = 30 * 1000L;

    /**
     * 刷新时间记录
     */
    private long[] mHits = new long[2];

    /**
     * 获取ViewModel实例，context不可用时返回null
     */
    public static GroupSwitchViewModel obtain(Context context) {
        // Returns null unless the context passes the activity check; repeated calls with the same
        // activity get the same instance from the provider.
        if (AppContextHolder.isFragmentActivityValid(context)) {
            FragmentActivity activity = (FragmentActivity) context;
            return ViewModelProviders.of(activity).get(GroupSwitchViewModel.class);
        }
        return null;
    }

    public GroupSwitchViewModel() {

    }

    public void reset() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
