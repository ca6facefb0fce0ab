/*
 * An Activity-scoped ViewModel holding one integer flag that decides which popup window may show.
 * Any tryAcquire can replace a value below HIGH, and any caller can release it. A value at or
 * above HIGH blocks every acquire until it is released with that same value.
 */
package com.seltarel.light2345.main.home.windowqueue;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.seltarel.light2345.baseservice.utils.AppContextHolder;

public class WindowQueue extends ViewModel {

    private MutableLiveData<Integer> status = new MutableLiveData<>();

    /**
     * 获取队列, Context必须是FragmentActivity
     */
    public static WindowQueue from(Context context) {
        try {
            // The same activity yields the same instance, so all callers share one flag; null is
            // returned when the context is not a valid FragmentActivity or the lookup throws.
            if (AppContextHolder.isFragmentActivityValid(context)) {
                return ViewModelProviders.of((FragmentActivity) context).get(WindowQueue.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否可用
     */
    public boolean isAvailable() {
        return status.getValue() == null || status.getValue() < Value.HIGH;
    }

    /**
     * 当前是否设置了七天福利标记
     */
    public boolean isSevenWelfare() {
        return status.getValue() != null && status.getValue() == Value.SEVEN_WELFARE;
    }

    /**
     * 当前是否设置新手引导标记
     */
    public boolean isUserGuide() {
        return status.getValue() != null && status.getValue() == Value.USER_GUIDE;
    }

    /**
     * 尝试占有
     */
    public boolean tryAcquire(int value) {
        // Example: with USER_GUIDE (12) held, 12 is not below HIGH (10), so tryAcquire returns
        // false; a NORMAL holder is simply overwritten.
        int cur = status.getValue() == null ? Value.EMPTY : status.getValue();
        if (cur < Value.HIGH) {
            status.setValue(value);
            return true;
        }
        return false;
    }

    /**
     * 拥有者可以释放
     */
    public void release(int value) {
        if (status.getValue() == null) {
            return;
        }
        int curValue = status.getValue();
        // Example: with USER_GUIDE held, release(COAT_UPGRADE) leaves it in place and
        // release(USER_GUIDE) clears it.
        if (curValue < Value.HIGH || curValue == value) {
            status.setValue(Value.EMPTY);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public interface Value {
        int EMPTY = 0;
        int HIGH = 10;
        int NORMAL = 1;
        int SEVEN_WELFARE = 2;
        int USER_GUIDE = 12;
        int COAT_UPGRADE = 11;
    }

}
