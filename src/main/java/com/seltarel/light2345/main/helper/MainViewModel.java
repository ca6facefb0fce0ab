/*
 * Activity-scoped ViewModel that carries a SquareExtra value to observers. getInstance gives every
 * caller in the same FragmentActivity the same instance, or returns null when the context fails
 * the validity check, so callers must check for null.
 */
package com.seltarel.light2345.main.helper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.main.bean.SquareExtra;

public class MainViewModel extends ViewModel {
    public MutableLiveData<SquareExtra> squareExtraData = new MutableLiveData<>();

    public static MainViewModel getInstance(Context context) {
        if (AppContextHolder.isFragmentActivityValid(context)) {
            return ViewModelProviders.of((FragmentActivity) context).get(MainViewModel.class);
        }
        return null;
    }

    /**
     * A null owner or observer is silently ignored. LiveData removes the observer when the owner
     * is destroyed.
     */
    public void observeSquareExtra(LifecycleOwner owner, Observer<SquareExtra> observer) {
        if (owner == null || observer == null) {
            return;
        }
        squareExtraData.observe(owner, observer);
    }
}
